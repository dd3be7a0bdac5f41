/*
 * Contract the session uses to drive a BLE PPG device: set or clear the listener it reports to,
 * connect and disconnect, and read its PPG, accelerometer and gyroscope configs.
 */
package com.elralor.sdk;

import com.elralor.sdk.ppg_data.AccelerometerConfig;
import com.elralor.sdk.ppg_data.GyroscopeConfig;
import com.elralor.sdk.ppg_data.ppg_device.PPGSensorConfig;

/**
 * A BLE PPG device: connects, streams and reports to its listener.
 */
public interface PPGDevice {
    void setListener(PPGDeviceListener listener);

    void clearListener();

    void connect();

    void disconnect();

    PPGSensorConfig getPPGSensorConfig();

    AccelerometerConfig getAccelerometerConfig();

    GyroscopeConfig getGyroscopeConfig();
}
