/*
 * Session callbacks for the connected PPG device's info and its battery level.
 */
package com.elralor.sdk.api.session.ppg_device;

import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;

public interface PPGDeviceInfoListener {
    void onPPGDeviceInfo(PPGDeviceInfo ppgDeviceInfo);

    void onPPGDeviceBatteryLevel(int batteryLevel);
}
