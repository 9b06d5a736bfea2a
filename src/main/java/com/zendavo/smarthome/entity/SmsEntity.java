package com.zendavo.smarthome.entity;

/**
 * Reply of the verification-code and authorize-code requests: only the success flag and the
 * server's message.
 */
public class SmsEntity {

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
