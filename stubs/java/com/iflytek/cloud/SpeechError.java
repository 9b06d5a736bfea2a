// Stand-in for the iflytek speech SDK (com.iflytek.cloud): a recognition error: a code and a text
// for the user.
package com.iflytek.cloud;

public class SpeechError {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * The text for the user, with the error code appended when withCode is true.
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "（错误码：" + errorCode + "）" : description;
    }
}
