/*
 * Carries one page of the lock's open and close records under the success flag and message, each
 * DataBean row holding three Strings. Gson fills the fields by name, so each name here must equal
 * the reply's JSON key.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of pushRecord: one page of the lock's open/close records.
 */
public class PushRecordEntity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data key, so check before iterating or taking its size.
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
     * reportDate is when it happened, nickName the lock's name, pushContent what happened.
     */
    public static class DataBean {

        /**
         * Left as text; any formatting or ordering by time is the caller's work.
         */
        private String reportDate;
        private String nickName;
        private String pushContent;

        public void setReportDate(String reportDate) {
            this.reportDate = reportDate;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }

        public String getReportDate() {
            return reportDate;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPushContent() {
            return pushContent;
        }
    }
}
