/*
 * Wraps each device that passes the scan filter in a DeviceScanResult and hands it to the
 * scanner's listener, on an io scheduler thread rather than the caller's.
 */
package com.elralor.sdk.ppg_device_scanner;

import com.polar.sdk.api.model.PolarDeviceInfo;

import io.reactivex.rxjava3.functions.Consumer;

public final class ScanResultConsumer implements Consumer<PolarDeviceInfo> {

    public final PPGDeviceScannerImpl scanner;

    public ScanResultConsumer(PPGDeviceScannerImpl scanner) {
        this.scanner = scanner;
    }

    @Override
    public void accept(PolarDeviceInfo polarDeviceInfo) {
        this.scanner.listener.onPPGDeviceFound(new DeviceScanResult(polarDeviceInfo));
    }
}
