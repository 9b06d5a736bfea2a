package com.zendavo.smarthome.utils;

/**
 * App-wide constants: the cloud platform address, the suffix appended to every signed string and
 * the keys of the saved preferences.
 */
public class Constants {

    /** System property that points the app at the cloud platform. */
    public static final String SERVER_PROPERTY = "smarthome.server";

    /** Address of the cloud platform when the property is not set. */
    public static final String DEFAULT_SERVER = "http://203.0.113.10:8080/smarthome.IMCPlatform";

    /**
     * The cloud platform's base address (no trailing "/"), read on every call so that a changed
     * setting takes effect at once.
     */
    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /** Appended to the parameter string before it is MD5-hashed into the "sign" header. */
    public static final String SIGNMANTISSA = "&key=zendavosmarthome";

    /** Preference key: the signed-in phone number. */
    public static final String USERPHONE = "userPhone";

    /** Preference key: the signed-in password. */
    public static final String USERPASSWORD = "userPassword";

    /** Preference key: account type ("M" = main account). */
    public static final String LOGOACCOUNTTYPE = "logoAccountType";

    /** Preference key: account operation type ("2" = restricted). */
    public static final String ACCOUNTOPERATIONTYPE = "accountOperationType";

    /** Preference key: the picture last uploaded. */
    public static final String IMAGE = "image";
}
