/*
 * Carries the devices of one room with their current state: the success flag, the message and a
 * list of DataEntity rows, each naming a device by address, code, type and nickname beside its
 * state. Every value is a String, so a state is compared as text, for example
 * "1".equals(getState()) for a switch that is on. Gson fills the fields by name, so these names
 * are the JSON keys.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of queryroomdevicestate, queryDbDeviceState and physicalReadZigbeeDevice: the devices
 * of one room with their current state.
 */
public class StateEntity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data key; an empty JSON array gives an empty list.
     */
    private List<DataEntity> data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * state is the device's last reported state as the server keeps it (for a switch "0" off,
     * "1" on).
     */
    public static class DataEntity {

        private String deviceAddress;
        private String deviceCode;
        private String deviceType;
        private String nickName;
        /**
         * Null when the key is absent, which matches neither "0" nor "1".
         */
        private String state;

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getNickName() {
            return nickName;
        }

        public String getState() {
            return state;
        }
    }
}
