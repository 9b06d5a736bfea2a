/*
 * Carries a device's air readings: under the success flag and message sits a DataBean whose only
 * content is a list of RecordsEntity, each one reading with PM2.5, humidity, temperature and
 * report time as Strings. Gson reaches the readings through data.records by field name, so moving
 * a field to another level of nesting would leave it null.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of gainPM25 and the other U-Air calls: the air readings of a device.
 */
public class Pm25Entity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data object, and getRecords() may be null too, so check both
     * levels before iterating.
     */
    private DataBean data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RecordsEntity> records;

        public void setRecords(List<RecordsEntity> records) {
            this.records = records;
        }

        public List<RecordsEntity> getRecords() {
            return records;
        }

        /**
         * The readings are decimal numbers in Strings.
         */
        public static class RecordsEntity {

            private String pm25;
            private String humidity;
            private String temperature;
            /**
             * Kept as the server's text; no date parsing happens here.
             */
            private String reportDateTime;

            public void setPm25(String pm25) {
                this.pm25 = pm25;
            }

            public void setHumidity(String humidity) {
                this.humidity = humidity;
            }

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }

            public void setReportDateTime(String reportDateTime) {
                this.reportDateTime = reportDateTime;
            }

            public String getPm25() {
                return pm25;
            }

            public String getHumidity() {
                return humidity;
            }

            public String getTemperature() {
                return temperature;
            }

            public String getReportDateTime() {
                return reportDateTime;
            }
        }
    }
}
