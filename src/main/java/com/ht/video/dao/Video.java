package com.ht.video.dao;

import android.graphics.Bitmap;

/**
 * One camera in the camera list: its uid, password and name, the room and device it belongs to,
 * its connection state text and the last snapshot taken from it.
 */
public class Video {

	private String id;
	private String uid;
	private String password;
	private String vedioName;
	private String state;
	private String roonName;
	private String roomId;
	private String deviceName;
	private String deviceType;
	private Bitmap cameBitmap;

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVedioName() {
		return vedioName;
	}

	public void setVedioName(String vedioName) {
		this.vedioName = vedioName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRoonName() {
		return roonName;
	}

	public void setRoonName(String roonName) {
		this.roonName = roonName;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public Bitmap getCameBitmap() {
		return cameBitmap;
	}

	public void setCameBitmap(Bitmap cameBitmap) {
		this.cameBitmap = cameBitmap;
	}
}
