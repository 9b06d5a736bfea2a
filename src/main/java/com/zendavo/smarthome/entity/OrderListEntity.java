/*
 * Carries one reply listing goods rows: a success flag, the server's message and a list of
 * DataEntity rows, each holding id, title, introduction, price, sales volume and picture path as
 * Strings. Gson fills the fields by name through reflection rather than through the setters, so
 * each field name must match the reply's JSON key, and renaming one leaves it at its default.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of getOrderList and queryshoppingcart: goods rows.
 */
public class OrderListEntity {

    private String message;
    /**
     * False when the reply lacks the key, because a boolean field keeps its default.
     */
    private boolean success;
    /**
     * Null when the reply has no data key, so callers must check before iterating.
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

    /**
     * salesVolumeDegree is a decimal integer in a String; picturesShow is a path on the server.
     */
    public static class DataEntity {

        private String id;
        private String goodsTitle;
        private String goodsIntroduce;
        /**
         * Kept as text like every field of DataEntity, so any number parsing is left to the
         * caller.
         */
        private String goodsPrice;
        private String salesVolumeDegree;
        private String picturesShow;

        public void setId(String id) {
            this.id = id;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public void setGoodsIntroduce(String goodsIntroduce) {
            this.goodsIntroduce = goodsIntroduce;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public void setSalesVolumeDegree(String salesVolumeDegree) {
            this.salesVolumeDegree = salesVolumeDegree;
        }

        public void setPicturesShow(String picturesShow) {
            this.picturesShow = picturesShow;
        }

        public String getId() {
            return id;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public String getGoodsIntroduce() {
            return goodsIntroduce;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getSalesVolumeDegree() {
            return salesVolumeDegree;
        }

        public String getPicturesShow() {
            return picturesShow;
        }
    }
}
