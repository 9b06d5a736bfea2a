/*
 * Holds a reply as plain fields: a message, a success flag and a list of DataEntity rows, each
 * with a device address, a type and the code of its host. Setters store values unchecked and
 * getters return them as stored.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of unclassifyqueryequipment: devices that joined a host but are in no room yet.
 */
public class Device2Entity {

    private String message;
    private boolean success;
    /**
     * data stays null until setData is called, so callers that iterate it must handle a null list
     * as well as an empty one.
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
     * deviceCode is the host the device joined; deviceType picks its icon.
     */
    public static class DataEntity {

        private String deviceAddress;
        private String deviceType;
        private String deviceCode;

        /**
         * Setters accept null, which then reads back as null from the matching getter.
         */
        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getDeviceCode() {
            return deviceCode;
        }
    }
}
