/*
 * Holds string keys "key1" to "key7", one for each weekday field, and two equal-length strings,
 * one made only of '1' characters and one only of '0' characters.
 */
package com.weldevo.demo.bean;

public class DefenseConstant {
    public static String key_Monday = "key1";
    public static String key_Tuesday = "key2";
    public static String key_Wednesday = "key3";
    public static String key_Thursday = "key4";
    public static String key_Friday = "key5";
    public static String key_Saturday = "key6";
    public static String key_Sunday = "key7";
    /**
     * Same length as key_allDisAlarm, with every character '1' instead of '0'.
     */
    public static String key_allAlarm = "111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111";
    public static String key_allDisAlarm = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

}
