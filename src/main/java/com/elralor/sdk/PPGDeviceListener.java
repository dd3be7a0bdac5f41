/*
 * Callbacks a PPG-device connection delivers: changes of connection state, errors and a connection
 * timeout, batches of PPG, gyroscope and accelerometer samples as arrays, device information and
 * battery level.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;

/**
 * What a PPG device reports: its connection state, errors, the connection timeout, its samples,
 * battery level and device information.
 */
public interface PPGDeviceListener {
    void onStateChanged(ConnectionState state);

    void onError(ErrorData error);

    void onConnectionTimeout();

    void onPpgSamples(PpgSample[] samples);

    void onGyroscopeSamples(GyroscopeSample[] samples);

    void onAccelerometerSamples(AccelerometerSample[] samples);

    void onDeviceInfo(PPGDeviceInfo deviceInfo);

    void onBatteryLevel(int batteryLevel);
}
