package com.zendavo.smarthome.utils;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Helpers for the EZVIZ cloud camera SDK.
 */
public class EZUtils {

    /** The camera at index cameraIndex of the device, or null when it has none there. */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null || cameraIndex >= deviceInfo.getCameraNum()) {
            return null;
        }
        return deviceInfo.getCameraInfoList().get(cameraIndex);
    }
}
