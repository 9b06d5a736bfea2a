/*
 * Holds a login reply as plain fields: a message, a success flag and one DataBean with an access
 * token, a refresh token, the user's code, two account-kind strings and a first-time flag. Setters
 * store values unchecked and getters return them unchanged, and unset strings read back as null.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of the three login calls. data holds the tokens and the account kind.
 */
public class LoginEntity {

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

    /**
     * logoAccountType "M" is a main account; accountOperationType "2" a restricted one. isFirst is
     * false until the user has set up a home (read through isIsFirst()).
     */
    public static class DataBean {

        /**
         * Both tokens are stored as given with no expiry time, so nothing here tells whether
         * accessToken is still valid.
         */
        private String accessToken;
        private String refreshToken;
        private String userCode;
        private String logoAccountType;
        /**
         * The two kind strings are independent: an account can be "M" in logoAccountType and still
         * carry any accountOperationType, and values other than those named are kept as is.
         */
        private String accountOperationType;
        /**
         * A primitive boolean defaults to false, so a reply that omits isFirst reads the same as
         * one that sends false.
         */
        private boolean isFirst;

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public void setLogoAccountType(String logoAccountType) {
            this.logoAccountType = logoAccountType;
        }

        public void setAccountOperationType(String accountOperationType) {
            this.accountOperationType = accountOperationType;
        }

        public void setIsFirst(boolean isFirst) {
            this.isFirst = isFirst;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getLogoAccountType() {
            return logoAccountType;
        }

        public String getAccountOperationType() {
            return accountOperationType;
        }

        public boolean isIsFirst() {
            return isFirst;
        }
    }
}
