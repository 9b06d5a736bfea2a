/*
 * Carries a version number as a String inside a DataEntity under the success flag and message; any
 * comparison with another version is left to the caller.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of getversion: a version number.
 */
public class VersionEntity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data object, so check it before calling getVersion.
     */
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

        private String version;

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }
}
