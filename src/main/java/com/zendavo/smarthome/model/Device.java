/*
 * Holds one device's record as plain string fields: its codes, address, number, type, icon,
 * nickname, the room it sits in, the owning user and a state value. Extending LitePal's
 * DataSupport lets instances be saved to and queried from the local SQLite database through
 * LitePal, with each field mapped to a column. Every setter stores its argument as given and every
 * getter returns it unchanged, with no checks or defaults.
 */
package com.zendavo.smarthome.model;

import org.litepal.crud.DataSupport;

public class Device extends DataSupport {
	private String deviceCode;
	private String validationCode;
	private String deviceAddress;
	private String deviceNum;
	private String deviceType;
	//设备图标
	private String icon;
	//设备昵称
	private String nickName;
    private String roomCode;
    private String roomName;
    private String userCode;
    /**
     * State is kept as raw text like every other field, so callers set and compare strings;
     * nothing here converts or checks it.
     */
    private String state;
    
    
	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getValidationCode() {
		return validationCode;
	}

	public void setValidationCode(String validationCode) {
		this.validationCode = validationCode;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public void setDeviceNum(String deviceNum) {
		this.deviceNum = deviceNum;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public String getDeviceNum() {
		return deviceNum;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getIcon() {
		return icon;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getState() {
		return state;
	}

}
