// Stand-in for the iflytek speech SDK (com.iflytek.cloud): told the outcome of setting up a
// recognizer; code 0 is success, any other value a failure (this stand-in reports 1 when
// SpeechUtility.createUtility was not called).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
