/*
 * Callbacks a PPG-device session receives from its sensor: readiness, disconnection, errors, a
 * request to terminate, batches of samples, device information and battery level.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;

/**
 * What a PPG-device session hears from its sensor.
 */
public interface SensorListener {
    void onSensorReady();

    void onSensorDisconnected();

    void onSensorError(ErrorData error);

    void onTerminationRequested();

    void onPpgSamples(PpgSample[] samples);

    void onGyroscopeSamples(GyroscopeSample[] samples);

    void onAccelerometerSamples(AccelerometerSample[] samples);

    void onDeviceInfo(PPGDeviceInfo deviceInfo);

    void onBatteryLevel(int batteryLevel);
}
