// Stand-in for the iflytek speech SDK (com.iflytek.cloud.ui): hears the recognizer dialog's
// result (isLast is true on the last, here the only, result of one input) or its error.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
