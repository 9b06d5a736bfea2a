package com.zendavo.smarthome.entity;

/**
 * Generic reply of the many calls that only change something: the success flag and the
 * server's message ("超时了" when the access token has expired). Anything else the server
 * sends is ignored by Gson.
 */
public class UpdatInfoEntity {

    private String message;
    private boolean success;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
