/*
 * Holds a reply as plain fields: a message, a success flag and a list of DataBean actions, each
 * naming its scene, a delay, a command string and the target device address. Setters store values
 * unchecked and getters return them unchanged.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of gainmodelinfo: the actions of one scene, one row per device.
 */
public class ModelInfoEntity {

    private String message;
    private boolean success;
    private List<DataBean> data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * delayValues is the delay in milliseconds (300 to 10000); controlCommand the command sent to
     * the device.
     */
    public static class DataBean {

        private String modelId;
        /**
         * delayValues is a primitive int, so a missing value reads as 0. The setter keeps any int,
         * including ones outside the stated range: for example, setDelayValues(50) stores 50.
         */
        private int delayValues;
        private String controlCommand;
        /**
         * Each row repeats modelId, so rows of one scene share that value while deviceAddress
         * differs per row.
         */
        private String deviceAddress;

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setDelayValues(int delayValues) {
            this.delayValues = delayValues;
        }

        public void setControlCommand(String controlCommand) {
            this.controlCommand = controlCommand;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getModelId() {
            return modelId;
        }

        public int getDelayValues() {
            return delayValues;
        }

        public String getControlCommand() {
            return controlCommand;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }
    }
}
