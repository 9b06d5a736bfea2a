package com.zendavo.smarthome.model;

import org.litepal.crud.DataSupport;

/**
 * A floor of the home as kept in the local LitePal database.
 */
public class Floor extends DataSupport {
    private String floorName;
    private String floorCode;

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }
}
