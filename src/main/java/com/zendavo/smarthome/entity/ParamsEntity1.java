/*
 * Carries a door lock's state as one DataBean of three flags under the success flag and message.
 * The flags stay Strings, so callers compare them as text against "0" or "1" rather than as
 * numbers.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of gainParams1: a door lock's state.
 */
public class ParamsEntity1 {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data object.
     */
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
     * Each is "0" or "1"; electric "0" is low power.
     */
    public static class DataBean {

        /**
         * Null when the key is absent, so "0".equals(electric) avoids a NullPointerException where
         * electric.equals("0") would not.
         */
        private String electric;
        private String pushSet;
        private String whetherLocked;

        public void setElectric(String electric) {
            this.electric = electric;
        }

        public void setPushSet(String pushSet) {
            this.pushSet = pushSet;
        }

        public void setWhetherLocked(String whetherLocked) {
            this.whetherLocked = whetherLocked;
        }

        public String getElectric() {
            return electric;
        }

        public String getPushSet() {
            return pushSet;
        }

        public String getWhetherLocked() {
            return whetherLocked;
        }
    }
}
