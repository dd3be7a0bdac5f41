/*
 * An id and version pair given to PPGDeviceScannerListener.onPPGDeviceFound and
 * PPGDeviceInfoListener.onPPGDeviceInfo. Both fields are set once in the constructor and only read
 * afterwards.
 */
package com.elralor.sdk.api.ppg_device_scanner;

/**
 * A PPG device: its id, and its firmware version once the connected device reported it.
 */
public class PPGDeviceInfo {
    private final String deviceId;
    private final String version;

    public PPGDeviceInfo(String deviceId, String version) {
        this.deviceId = deviceId;
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVersion() {
        return version;
    }
}
