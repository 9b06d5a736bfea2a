/*
 * Carries an air-conditioner panel's settings as one DataBean under the success flag and message.
 * The temperatures are Strings while fan and model are ints, so the latter read as 0 when their
 * keys are missing.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of gainParams: an air-conditioner panel's settings.
 */
public class ParamsEntity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data object; callers should check success and null before reading
     * it.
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
     * temp is the set temperature as a decimal integer String; et the ambient temperature.
     */
    public static class DataBean {

        private String temp;
        /**
         * Reads 0 both when the server sends 0 and when the key is absent, so the two cannot be
         * told apart.
         */
        private int fan;
        private int model;
        private String et;

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setFan(int fan) {
            this.fan = fan;
        }

        public void setModel(int model) {
            this.model = model;
        }

        public void setEt(String et) {
            this.et = et;
        }

        public String getTemp() {
            return temp;
        }

        public int getFan() {
            return fan;
        }

        public int getModel() {
            return model;
        }

        public String getEt() {
            return et;
        }
    }
}
