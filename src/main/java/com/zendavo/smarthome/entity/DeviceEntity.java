/*
 * Holds a reply as plain fields: a message, a success flag and a list of DataEntity rows, one per
 * device, each carrying ten strings that tie the device to its owner, its room, its host and how
 * it is shown. Setters store values unchecked and getters return them unchanged, so a field the
 * reply lacks reads back as null, and success defaults to false.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of classifyqueryequipment: the user's devices that are placed in rooms.
 */
public class DeviceEntity {

    private String message;
    private boolean success;
    /**
     * The list is kept by reference and returned as is by getData, so sorting or filtering it in
     * place changes what every other holder of this object sees.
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

    public static class DataEntity {

        /**
         * userCode, roomCode and deviceCode are kept as strings and never parsed here, so codes
         * are compared as text; roomName and nickName are display text beside them.
         */
        private String userCode;
        private String roomName;
        private String roomCode;
        private String deviceAddress;
        private String deviceNum;
        private String deviceType;
        /**
         * icon and deviceType are stored separately and this class never derives one from the
         * other, so they can disagree.
         */
        private String icon;
        private String nickName;
        private String validationCode;
        private String deviceCode;

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public void setDeviceNum(String deviceNum) {
            this.deviceNum = deviceNum;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setValidationCode(String validationCode) {
            this.validationCode = validationCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getRoomCode() {
            return roomCode;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public String getDeviceNum() {
            return deviceNum;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getIcon() {
            return icon;
        }

        public String getNickName() {
            return nickName;
        }

        public String getValidationCode() {
            return validationCode;
        }

        public String getDeviceCode() {
            return deviceCode;
        }
    }
}
