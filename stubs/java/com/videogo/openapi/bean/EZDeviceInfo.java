// Stand-in for the EZVIZ cloud-camera SDK (com.videogo): one device in the EZVIZ cloud account:
// its serial, its name and its cameras (getCameraInfoList().get(i) is camera number i + 1).
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EZDeviceInfo {

    private final String deviceSerial;
    private final String deviceName;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.cameraInfoList = Collections.unmodifiableList(
                new ArrayList<EZCameraInfo>(cameraInfoList));
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
