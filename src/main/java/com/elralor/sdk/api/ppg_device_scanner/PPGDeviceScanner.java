/*
 * Scanning control: start with or without a timeout in seconds, then stop.
 */
package com.elralor.sdk.api.ppg_device_scanner;

public interface PPGDeviceScanner {
    void start();

    void start(long scanTimeoutSeconds);

    void stop();
}
