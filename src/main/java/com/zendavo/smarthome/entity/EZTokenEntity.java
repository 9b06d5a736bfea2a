/*
 * Holds a reply as plain fields: a message, a success flag and a nested DataEntity with one access
 * token string. The token is stored and returned exactly as set, with no expiry or refresh kept
 * here.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of gaineztoken: the access token of the camera cloud (EZ SDK).
 */
public class EZTokenEntity {

    private String message;
    private boolean success;
    /**
     * data is null until setData runs, so check getData() for null before calling getAccessToken()
     * on it.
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

        private String accessToken;

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
