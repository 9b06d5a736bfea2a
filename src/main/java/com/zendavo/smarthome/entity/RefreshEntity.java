/*
 * Carries the result of a token refresh: the success flag, the message and a DataEntity holding
 * the new access and refresh tokens as Strings.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of refresh_accessToken: the new pair of tokens.
 */
public class RefreshEntity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data object, so a failed refresh must be caught through success
     * or a null check before the tokens are read.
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
        private String refreshToken;

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
