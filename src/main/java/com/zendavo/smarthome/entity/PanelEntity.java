/*
 * Carries the panels bound to an air conditioner: a success flag, the message and DataBean rows
 * pairing a panel address and a pattern type with a device address, all as Strings. Gson fills the
 * fields by their names, so these names are the reply's JSON keys.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of gainBindingPanelInfo: the panels bound to an air conditioner.
 */
public class PanelEntity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data key; an empty JSON array gives an empty list instead.
     */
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
     * patternType is "1" to "4".
     */
    public static class DataBean {

        private String panelAddress;
        private String patternType;
        private String deviceAddress;

        public void setPanelAddress(String panelAddress) {
            this.panelAddress = panelAddress;
        }

        public void setPatternType(String patternType) {
            this.patternType = patternType;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getPanelAddress() {
            return panelAddress;
        }

        public String getPatternType() {
            return patternType;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }
    }
}
