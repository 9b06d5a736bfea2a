/*
 * Holds a reply as plain fields: a message, a success flag and one DataEntity with the scene's
 * time and week strings. Both are kept as text, and nothing here parses or checks them.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of gainModelTiming: when a scene runs by itself.
 */
public class ModelTimeEntity {

    private String message;
    private boolean success;
    /**
     * data is null until setData is called, so getData() must be checked before reading modelTime
     * or modelWeek.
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

        private String modelTime;
        private String modelWeek;

        public void setModelTime(String modelTime) {
            this.modelTime = modelTime;
        }

        public void setModelWeek(String modelWeek) {
            this.modelWeek = modelWeek;
        }

        public String getModelTime() {
            return modelTime;
        }

        public String getModelWeek() {
            return modelWeek;
        }
    }
}
