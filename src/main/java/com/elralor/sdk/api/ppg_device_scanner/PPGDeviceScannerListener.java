/*
 * Callbacks for each device found and for the end of a scan.
 */
package com.elralor.sdk.api.ppg_device_scanner;

public interface PPGDeviceScannerListener {
    void onPPGDeviceFound(PPGDeviceInfo device);

    void onPPGDeviceScanFinished();
}
