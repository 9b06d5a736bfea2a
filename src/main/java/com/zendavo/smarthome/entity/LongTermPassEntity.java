/*
 * Holds a reply as plain fields: a message, a success flag and a list of DataBean passwords, each
 * with an encrypted password, a start and end time and a use count, all kept as strings.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of longTermPassList: the lock's passwords of one lockType.
 */
public class LongTermPassEntity {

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
     * lockPwd arrives AES-encrypted (EncryptionUtil.deAes).
     */
    public static class DataBean {

        /**
         * Nothing in this class decrypts lockPwd; getLockPwd returns the encrypted text unchanged.
         */
        private String lockPwd;
        /**
         * startTime, endTime and lockOfTimes are text, so any comparison of times or counts needs
         * parsing by the caller. The caller must also handle null when the reply leaves one out.
         */
        private String startTime;
        private String endTime;
        private String lockOfTimes;

        public void setLockPwd(String lockPwd) {
            this.lockPwd = lockPwd;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setLockOfTimes(String lockOfTimes) {
            this.lockOfTimes = lockOfTimes;
        }

        public String getLockPwd() {
            return lockPwd;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getLockOfTimes() {
            return lockOfTimes;
        }
    }
}
