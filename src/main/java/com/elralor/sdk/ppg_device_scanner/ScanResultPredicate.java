/*
 * Lets a scan result through only while its scanner still holds an undisposed subscription, so
 * results still in flight after a stop or timeout are dropped.
 */
package com.elralor.sdk.ppg_device_scanner;

import com.polar.sdk.api.model.PolarDeviceInfo;

import io.reactivex.rxjava3.functions.Predicate;

public final class ScanResultPredicate implements Predicate<PolarDeviceInfo> {

    public final PPGDeviceScannerImpl scanner;

    public ScanResultPredicate(PPGDeviceScannerImpl scanner) {
        this.scanner = scanner;
    }

    @Override
    public boolean test(PolarDeviceInfo polarDeviceInfo) {
        return this.scanner.isScanning();
    }
}
