// Stand-in for the EZVIZ cloud-camera SDK (com.videogo): one camera (channel) of a device in the
// EZVIZ cloud account: the device's serial, the camera number (from 1) and the camera's name.
package com.videogo.openapi.bean;

public class EZCameraInfo {

    private final String deviceSerial;
    private final int cameraNo;
    private final String cameraName;

    public EZCameraInfo(String deviceSerial, int cameraNo, String cameraName) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.cameraName = cameraName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }
}
