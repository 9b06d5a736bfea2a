// Stand-in for the EZVIZ cloud-camera SDK (com.videogo): the error carried by a BaseException;
// errorCode is one of the EZStandInCloud.ERROR_* codes.
package com.videogo.errorlayer;

public class ErrorInfo {

    public int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }
}
