// Stand-in for the EZVIZ cloud-camera SDK (com.videogo): the exception of a failed cloud call;
// getObject() gives its ErrorInfo, getMessage() a text for the user.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {

    private final ErrorInfo errorInfo;

    public BaseException(String message, ErrorInfo errorInfo) {
        super(message);
        this.errorInfo = errorInfo;
    }

    public Object getObject() {
        return errorInfo;
    }
}
