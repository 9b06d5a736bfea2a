/*
 * Holds a response whose data list contains DataEntity entries, each pairing a list of floors with
 * a list of rooms. Floors and rooms sit in separate lists, and a room names its floor only through
 * its floorCode string, so building a floor-to-room view is left to callers who match those codes.
 * Every class here only stores and returns what it is given, with no copying or checks.
 */
package com.zendavo.smarthome.entity;

import java.util.List;

public class RoomEntity {

    private String message;
    private int page;
    private boolean success;
    private int total;
    private int totalPages;
    /**
     * Each entry is a separate floors-and-rooms bundle; this outer list, like the inner ones, is
     * stored and returned by reference.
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

    public static class DataEntity {
        private List<FloorInfoEntity> floorInfo;
        private List<RoomInfoEntity> roomInfo;

        public void setFloorInfo(List<FloorInfoEntity> floorInfo) {
            this.floorInfo = floorInfo;
        }

        public void setRoomInfo(List<RoomInfoEntity> roomInfo) {
            this.roomInfo = roomInfo;
        }

        public List<FloorInfoEntity> getFloorInfo() {
            return floorInfo;
        }

        public List<RoomInfoEntity> getRoomInfo() {
            return roomInfo;
        }

        /**
         * floorCode here is a plain string; nothing checks that a FloorInfoEntity with the same
         * code exists, so a room may point at no floor or, with duplicate codes, at several.
         */
        public static class RoomInfoEntity {

            private String floorCode;
            private String roomCode;
            private String roomName;

            public void setFloorCode(String floorCode) {
                this.floorCode = floorCode;
            }

            public void setRoomCode(String roomCode) {
                this.roomCode = roomCode;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }

            public String getFloorCode() {
                return floorCode;
            }

            public String getRoomCode() {
                return roomCode;
            }

            public String getRoomName() {
                return roomName;
            }
        }

        /**
         * Its floorCode is the value a room's floorCode would be compared against; no uniqueness
         * is enforced across the floorInfo list.
         */
        public static class FloorInfoEntity {

            private String floorCode;
            private String floorName;

            public void setFloorCode(String floorCode) {
                this.floorCode = floorCode;
            }

            public void setFloorName(String floorName) {
                this.floorName = floorName;
            }

            public String getFloorCode() {
                return floorCode;
            }

            public String getFloorName() {
                return floorName;
            }
        }
    }
}
