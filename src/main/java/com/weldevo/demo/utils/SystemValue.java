package com.weldevo.demo.utils;

/**
 * The camera the next camera screen works with: its DID, its name (the user the camera is
 * logged in with) and its password.
 */
public class SystemValue {

	public static String deviceId;

	public static String deviceName;

	public static String devicePass;
}
