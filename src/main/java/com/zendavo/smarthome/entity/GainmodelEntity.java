/*
 * Holds a reply as plain fields: a message, a success flag and a list of DataEntity scenes, each
 * with an id, a name and an icon string. Nothing is checked, and unset fields read back as null or
 * false.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of gainmodel: the user's scenes (models).
 */
public class GainmodelEntity {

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

    public static class DataEntity {

        /**
         * modelId is text, not a number, so two ids match only by string equality; ico holds
         * whatever icon string the reply carried.
         */
        private String modelId;
        private String modelName;
        private String ico;

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public void setIco(String ico) {
            this.ico = ico;
        }

        public String getModelId() {
            return modelId;
        }

        public String getModelName() {
            return modelName;
        }

        public String getIco() {
            return ico;
        }
    }
}
