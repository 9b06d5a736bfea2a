package com.zendavo.smarthome.model;

import org.litepal.crud.DataSupport;

/**
 * A room of a floor as kept in the local LitePal database.
 */
public class Equipment extends DataSupport {
    private String floorName;
    private String roomCode;
    private String roomName;

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
