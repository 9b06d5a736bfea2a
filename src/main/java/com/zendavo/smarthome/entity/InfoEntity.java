/*
 * Holds a reply as plain fields: a message, a success flag and one DataEntity with the profile's
 * name, signature, sex, location and picture path. Setters store values unchecked and getters
 * return them as stored, so absent fields read back as null.
 */
package com.zendavo.smarthome.entity;

/**
 * Reply of getuser: the user's profile.
 */
public class InfoEntity {

    private String message;
    private boolean success;
    private DataEntity data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * userSex is "男" or "女"; province_city_area is comma-separated; headPic is a path on
     * the server.
     */
    public static class DataEntity {

        private String userName;
        private String signature;
        /**
         * userSex is compared as text; a value outside the two named ones, or null, is stored
         * without complaint.
         */
        private String userSex;
        /**
         * province_city_area is one string holding three parts. Splitting it on commas is left to
         * the caller: for example "a,b,c" gives three pieces, and a string with fewer commas gives
         * fewer parts.
         */
        private String province_city_area;
        private String headPic;

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setUserSex(String userSex) {
            this.userSex = userSex;
        }

        public void setProvince_city_area(String province_city_area) {
            this.province_city_area = province_city_area;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getUserName() {
            return userName;
        }

        public String getSignature() {
            return signature;
        }

        public String getUserSex() {
            return userSex;
        }

        public String getProvince_city_area() {
            return province_city_area;
        }

        public String getHeadPic() {
            return headPic;
        }
    }
}
