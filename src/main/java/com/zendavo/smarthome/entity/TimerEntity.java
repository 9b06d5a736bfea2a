package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of gainTimingListInfo: the timers of an air conditioner.
 */
public class TimerEntity {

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
     * time is "HH:mm", week the days it repeats on, power "1" to switch the air conditioner on
     * and "0" to switch it off.
     */
    public static class DataEntity {

        private String time;
        private String week;
        private String power;

        public void setTime(String time) {
            this.time = time;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getTime() {
            return time;
        }

        public String getWeek() {
            return week;
        }

        public String getPower() {
            return power;
        }
    }
}
