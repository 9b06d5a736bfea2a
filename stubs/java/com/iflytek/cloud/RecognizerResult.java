// Stand-in for the iflytek speech SDK (com.iflytek.cloud): one recognition result. The result
// string is in the format asked for with the "result_type" parameter: "json" (the default) gives
// {"text":"<words>"}, "plain" gives the words alone.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
