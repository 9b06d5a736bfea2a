/*
 * Carries a colour light's settings as one DataBean of three ints under the success flag and
 * message. Gson matches colorSwith by that exact spelling.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of gainZigbeeColor: a colour light's settings.
 */
public class ZigbeeColorEntity {

    private String message;
    private boolean success;
    /**
     * Null when the reply has no data object.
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

        /**
         * An int, so a missing key reads as 0 and cannot be told apart from a sent 0; the same
         * holds for colorTemp and brightness.
         */
        private int colorSwith;
        private int colorTemp;
        private int brightness;

        public void setColorSwith(int colorSwith) {
            this.colorSwith = colorSwith;
        }

        public void setColorTemp(int colorTemp) {
            this.colorTemp = colorTemp;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public int getColorSwith() {
            return colorSwith;
        }

        public int getColorTemp() {
            return colorTemp;
        }

        public int getBrightness() {
            return brightness;
        }
    }
}
