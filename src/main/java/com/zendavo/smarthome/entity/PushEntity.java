/*
 * Carries one page of alarm records: the success flag, the message and a list of DataBean rows
 * holding reportDate, sebsorName and alarmPhoneType as Strings. Gson fills each field by its exact
 * name, so sebsorName must keep this spelling to match the reply's key.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of gainAlarmRecord: one page of alarm records.
 */
public class PushEntity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data key; an empty JSON array gives an empty list.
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

    public static class DataBean {

        private String reportDate;
        private String sebsorName;
        private String alarmPhoneType;

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public void setSebsorName(String sebsorName) {
            this.sebsorName = sebsorName;
        }

        public void setAlarmPhoneType(String alarmPhoneType) {
            this.alarmPhoneType = alarmPhoneType;
        }

        public String getReportDate() {
            return reportDate;
        }

        public String getSebsorName() {
            return sebsorName;
        }

        public String getAlarmPhoneType() {
            return alarmPhoneType;
        }
    }
}
