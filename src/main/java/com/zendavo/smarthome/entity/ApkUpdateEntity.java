package com.zendavo.smarthome.entity;

/**
 * Reply of appVersionManager. success means the app's version is current; otherwise
 * data.url is where the newer apk is downloaded from.
 */
public class ApkUpdateEntity {

    private String message;
    private boolean success;
    private DataEntity data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
