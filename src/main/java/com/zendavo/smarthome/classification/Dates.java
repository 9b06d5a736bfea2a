package com.zendavo.smarthome.classification;

/**
 * One entry of a picker: the code that is reported and the name that is shown.
 */
public class Dates {
    private String code;
    private String name;

    public Dates(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
