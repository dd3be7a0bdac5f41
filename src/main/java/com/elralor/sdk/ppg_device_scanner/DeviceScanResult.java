/*
 * Turns a scanned device into the app-facing PPGDeviceInfo, taking its id and passing null as the
 * firmware.
 */
package com.elralor.sdk.ppg_device_scanner;

import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.polar.sdk.api.model.PolarDeviceInfo;

/**
 * A device a scan found: its id only, since the firmware version is known only once it connects.
 */
public final class DeviceScanResult extends PPGDeviceInfo {
    public DeviceScanResult(PolarDeviceInfo polarDeviceInfo) {
        super(polarDeviceInfo.getDeviceId(), null);
    }
}
