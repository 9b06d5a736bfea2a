/*
 * Callback contract for link events. Each method is called from ConnectThread or ReceiveThread,
 * not from the caller's thread, and the status arguments use the two constants, which equal the
 * session status values 1 and 2.
 */
package com.prilevo.xxlink;

public abstract class MessageHandler{
	public static int STATUS_SUCCESS=1;
	public static int STATUS_ERROR=2;

	/**
	 * 底层回调
	 */
	public abstract void onSocket(XXLinkConnect link, String host, int port, int status);

	/**
	 * 登陆回调
	 */
	public abstract void onLogin(XXLinkConnect link, int status);
	
	/*
	 * 请求文件回调
	 */
	public abstract void onFinishedDownFile(XXLinkConnect link, short fileId, int customInt);
	
	/*
	 * 登录设备回调
	 */
	public abstract void onLoginDevice(XXLinkConnect link, String deviceId, int status);
	
	/*
	 * 设备下线回调
	 */
	public abstract void onHangDevice(XXLinkConnect link, int sessionId, String deviceId);
	
	/*
	 * 设备数据回调
	 * deviceId: 设备唯一编号
	 * data: byte[]
	 */
	public abstract void onRecData(XXLinkConnect link, String deviceId, byte[] data);
}
