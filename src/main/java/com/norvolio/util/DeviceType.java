package com.norvolio.util;

/**
 * Each constant carries a short code string. Callers that need the code should use
 * getDeviceType(), not name().
 */
public enum DeviceType {
    MT("MT"),    //Mobile phone
    TV("TV"),    //Television
    STB("STB"),  //Set-top box
    DVD("DVD"),  //Digital video disk
    AMP("AMP"),  //Amplifier
    CL("CL"),    //Camera
    ZECL("ZECL"),   //HD camera
    C120("C120"),  //120 light camera
    PD("PD"),    //projector,designed especially for web conference
    KT("KT"),    //air conditioner
    MB("MB"),    //Mother board
    /**
     * The code here is "OT", so for this constant name() and getDeviceType() differ.
     */
    Other("OT"),
    JI("JI"),
    SX("SX"),    //light switch
    TD("TD"),    //Touch screen display
    ZD("ZD"),    //Ordinary screen display
    SD("SD"),    //Six function screen display
    L120("L120");   //Practical 120 LED

    private final String type;

    DeviceType(String type) {
        this.type = type;
    }

    public String getDeviceType() {
        return type;
    }
}
