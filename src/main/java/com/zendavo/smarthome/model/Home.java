package com.zendavo.smarthome.model;

import org.litepal.crud.DataSupport;

/**
 * A user's home as kept in the local LitePal database.
 */
public class Home extends DataSupport {
    private String userCode;
    private int dataVersion;

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }
}
