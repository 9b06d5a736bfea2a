/*
 * Holds a reply as a plain value object: a message text, a success flag and one nested DataBean
 * carrying a single result string. Each setter stores its argument unchecked and each getter
 * returns the stored field, so unset fields stay null or false.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of startAuthorize and authorize.
 */
public class AuthorityEntity {

    private String message;
    private boolean success;
    private DataBean data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String result;

        public void setResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }
}
