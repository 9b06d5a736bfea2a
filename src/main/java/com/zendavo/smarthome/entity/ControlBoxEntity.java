/*
 * Holds a reply as plain fields: a message, a success flag and a list of DataBean relays, each
 * with a display name, an on/off state string and a device address. Nothing is validated, and
 * unset fields read back as null or false.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of gainControlEnclosure and dropDownControlEnclosureRelayStatus: the relays of a
 * control box.
 */
public class ControlBoxEntity {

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
     * state "0" off, "1" on.
     */
    public static class DataBean {

        private String nickName;
        /**
         * state is kept as text and stored as given; a value other than "0" or "1", or null, is
         * not rejected here.
         */
        private String state;
        private String deviceAddress;

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getNickName() {
            return nickName;
        }

        public String getState() {
            return state;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }
    }
}
