package com.zendavo.smarthome.entity;

/**
 * Reply of the picture uploads (head portrait, fingerprint member picture): only the success flag
 * and the server's message.
 */
public class ImageEntity {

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
