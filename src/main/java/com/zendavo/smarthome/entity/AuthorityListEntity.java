/*
 * Holds a reply as plain fields: a message, a success flag and a list of DataBean rows, each
 * carrying one userPhone string. Setters store their arguments unchecked and getters hand them
 * back unchanged.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of gainAuthorizeList: the accounts this account has authorized.
 */
public class AuthorityListEntity {

    private String message;
    private boolean success;
    private List<DataBean> data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show through getData.
     */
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

        private String userPhone;

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserPhone() {
            return userPhone;
        }
    }
}
