/*
 * Holds a reply as plain fields: a message, a success flag and a nested DataEntity with a network
 * number and a channel, both kept as strings. Nothing is parsed or range-checked here.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of queryNetworkNumber: the ZigBee network number and channel of a host or device.
 */
public class HostNetEntity {

    private String message;
    private boolean success;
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

        private String networkNumber;
        /**
         * channel is text, so a caller needing a number must parse it and handle null or non-digit
         * values itself.
         */
        private String channel;

        public void setNetworkNumber(String networkNumber) {
            this.networkNumber = networkNumber;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getNetworkNumber() {
            return networkNumber;
        }

        public String getChannel() {
            return channel;
        }
    }
}
