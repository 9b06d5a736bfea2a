/*
 * Declares static native bindings to the library loaded as t2u when the class is first
 * initialized. Port numbers are passed as char, an unsigned 16-bit value.
 */
package com.talvevex;

public class T2u {
	 static{
      System.loadLibrary("t2u");
	}
	public static native void Init(String subname, char portnum, String password);
	public static native void Exit();
	public static native int  AddPort(String subname, char portnum, char devport);
	public static native int  AddPortEx(String subname, String targetIP, char portnum, char devport);
	public static native void DelPort(char portnum);
	public static native int  PortStatus(char portnum);
	public static native int  Status();
	public static native int  Query(String subname);
}
