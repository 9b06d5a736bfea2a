/*
 * Holds one page of order records plus status fields: the outer object keeps a message, a success
 * flag, page counters and a list of DataEntity rows, each a plain set of order values. Nothing
 * validates or links these values, so page, total and totalPages stay whatever callers set, and an
 * unset int reads 0, success reads false and references read null.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

public class GainuserOrderListEntity {

    private String message;
    private int page;
    private boolean success;
    private int total;
    private int totalPages;
    /**
     * Stored and returned by reference, not copied, so edits to a list passed to setData or taken
     * from getData change this object's contents.
     */
    private List<DataEntity> data;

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

    public void setData(List<DataEntity> data) {
        this.data = data;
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

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One order row; tradeMoney is kept as text, so any arithmetic on it needs a parse by the
     * caller.
     */
    public static class DataEntity {

        private String goodsIntroduce;
        private String goodsTitle;
        /**
         * A primitive int, so an order whose id was never set reads 0 rather than null.
         */
        private int orderId;
        private String picturesShow;
        private String tradeMoney;

        public void setGoodsIntroduce(String goodsIntroduce) {
            this.goodsIntroduce = goodsIntroduce;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setPicturesShow(String picturesShow) {
            this.picturesShow = picturesShow;
        }

        public void setTradeMoney(String tradeMoney) {
            this.tradeMoney = tradeMoney;
        }

        public String getGoodsIntroduce() {
            return goodsIntroduce;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public int getOrderId() {
            return orderId;
        }

        public String getPicturesShow() {
            return picturesShow;
        }

        public String getTradeMoney() {
            return tradeMoney;
        }
    }
}
