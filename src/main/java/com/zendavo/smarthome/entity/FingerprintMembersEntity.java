/*
 * Holds a reply as plain fields: a message, a success flag and a list of DataBean members, each
 * with an id, a display name and a picture reference. Setters store values unchecked and getters
 * return them unchanged.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

/**
 * Reply of gainFingerprintMembers: the fingerprint members of a lock.
 */
public class FingerprintMembersEntity {

    private String message;
    private boolean success;
    /**
     * The list is returned by reference, not copied.
     */
    private List<DataBean> data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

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

        /**
         * All three member fields are strings and none is required; a member without a picture
         * simply reads back null from getMembersHeadpic.
         */
        private String fingerprintMembersId;
        private String membersName;
        private String membersHeadpic;

        public void setFingerprintMembersId(String fingerprintMembersId) {
            this.fingerprintMembersId = fingerprintMembersId;
        }

        public void setMembersName(String membersName) {
            this.membersName = membersName;
        }

        public void setMembersHeadpic(String membersHeadpic) {
            this.membersHeadpic = membersHeadpic;
        }

        public String getFingerprintMembersId() {
            return fingerprintMembersId;
        }

        public String getMembersName() {
            return membersName;
        }

        public String getMembersHeadpic() {
            return membersHeadpic;
        }
    }
}
