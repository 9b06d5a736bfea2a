/*
 * Holds a single-item response: the same status and paging fields as the list entities, but one
 * DataEntity instead of a list, carrying an item's title, price and technical attributes as
 * strings. Every member is a plain store whose setter assigns and whose getter returns the stored
 * value, so no conversion or checking happens here. Until set, ints read 0, success reads false
 * and data and every string read null, so callers must check data before reading its fields.
 */
package com.zendavo.smarthome.entity;

public class OrderInfoEntity {

    private String message;
    /**
     * page, total and totalPages are stored independently; nothing ties totalPages to total or
     * keeps page within range.
     */
    private int page;
    private boolean success;
    private int total;
    private int totalPages;
    /**
     * A single object rather than a list; the getter hands back this same instance, so changes
     * made through it show up in this entity.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getPage() {
        return page;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Every attribute, including price, voltage, temperature and humidity, is kept as text, so
     * units and number formats are whatever the setter was given and any comparison or arithmetic
     * must parse first.
     */
    public static class DataEntity {

        /**
         * Its getter and setter carry the same spelling, so callers must use getCommunicatuinMode
         * and setCommunicatuinMode exactly.
         */
        private String communicatuinMode;
        private String goodsColor;
        private String goodsPrice;
        private String goodsSize;
        private String goodsTitle;
        private String materialGoods;
        private String powerConsumption;
        private String workingHumidity;
        private String workingTemperature;
        private String workingVoltage;

        public void setCommunicatuinMode(String communicatuinMode) {
            this.communicatuinMode = communicatuinMode;
        }

        public void setGoodsColor(String goodsColor) {
            this.goodsColor = goodsColor;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public void setGoodsSize(String goodsSize) {
            this.goodsSize = goodsSize;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public void setMaterialGoods(String materialGoods) {
            this.materialGoods = materialGoods;
        }

        public void setPowerConsumption(String powerConsumption) {
            this.powerConsumption = powerConsumption;
        }

        public void setWorkingHumidity(String workingHumidity) {
            this.workingHumidity = workingHumidity;
        }

        public void setWorkingTemperature(String workingTemperature) {
            this.workingTemperature = workingTemperature;
        }

        public void setWorkingVoltage(String workingVoltage) {
            this.workingVoltage = workingVoltage;
        }

        public String getCommunicatuinMode() {
            return communicatuinMode;
        }

        public String getGoodsColor() {
            return goodsColor;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getGoodsSize() {
            return goodsSize;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public String getMaterialGoods() {
            return materialGoods;
        }

        public String getPowerConsumption() {
            return powerConsumption;
        }

        public String getWorkingHumidity() {
            return workingHumidity;
        }

        public String getWorkingTemperature() {
            return workingTemperature;
        }

        public String getWorkingVoltage() {
            return workingVoltage;
        }
    }
}
