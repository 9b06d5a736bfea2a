/*
 * Carries one switch value under the success flag and message; the value stays a String and is
 * compared against "0".
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of gainSecurityTotalSwitch.
 */
public class SecurityTotalSwitchEntity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data object.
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

    /**
     * "0" closed, anything else open.
     */
    public static class DataEntity {

        /**
         * Null when the key is absent, so call "0".equals on it rather than equals on the field.
         */
        private String securityTotalSwitch;

        public void setSecurityTotalSwitch(String securityTotalSwitch) {
            this.securityTotalSwitch = securityTotalSwitch;
        }

        public String getSecurityTotalSwitch() {
            return securityTotalSwitch;
        }
    }
}
