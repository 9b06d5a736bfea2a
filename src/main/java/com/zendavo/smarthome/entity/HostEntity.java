/*
 * Holds a reply as plain fields: a message, a success flag and a list of DataEntity hosts, each
 * with a code, a display name and a status string. Setters store values unchecked and getters
 * return them unchanged.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of getallhost: the user's hosts (gateways).
 */
public class HostEntity {

    private String message;
    private boolean success;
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
     * status "1" is online, anything else offline.
     */
    public static class DataEntity {

        private String deviceCode;
        private String nickName;
        /**
         * Because status is a string, a null or unexpected value such as "2" counts as offline
         * under the "1"-only rule above; nothing here converts it.
         */
        private String status;

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public String getNickName() {
            return nickName;
        }

        public String getStatus() {
            return status;
        }
    }
}
