/*
 * Adapts one PPGDevice's callbacks to any number of SensorListeners, fanning each device event out
 * to every current listener in the order they were added. State changes are filtered, so listeners
 * hear ready only on STREAMING and disconnected only after a link existed. start and stop drive
 * the device, and the config getters ask the device on every call.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.ppg_data.AccelerometerConfig;
import com.elralor.sdk.ppg_data.GyroscopeConfig;
import com.elralor.sdk.ppg_data.ppg_device.PPGSensorConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A PPG-device session's sensor: it listens to the device and tells its own listeners when the
 * sensor is ready, lost or failing, when the session should end, and what the device sent. The
 * channel configs come from the device.
 */
public class PPGDeviceConfig implements PPGDeviceListener {
    private final PPGDevice device;
    /**
     * A copy-on-write list, so listeners can be added or removed from another thread or during a
     * callback; each fan-out loop works on a snapshot.
     */
    private final List<SensorListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set once the device connected, so a disconnection is reported only for a link that existed.
     */
    private volatile boolean connected;

    PPGDeviceConfig(PPGDevice device) {
        this.device = device;
        // Field initialisers run before this line, so a callback arriving during setListener
        // already finds the listener list, which is still empty.
        device.setListener(this);
    }

    public void addListener(SensorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SensorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Connects to the device; an invalid device id throws PPG_DEVICE 8004.
     */
    public void start() {
        device.connect();
    }

    public void stop() {
        device.disconnect();
    }

    public PPGSensorConfig getPPGSensorConfig() {
        return device.getPPGSensorConfig();
    }

    public AccelerometerConfig getAccelerometerConfig() {
        return device.getAccelerometerConfig();
    }

    public GyroscopeConfig getGyroscopeConfig() {
        return device.getGyroscopeConfig();
    }

    @Override
    public void onStateChanged(ConnectionState state) {
        // CONNECTED alone marks the link but tells no one; listeners are only told once STREAMING
        // arrives.
        if (state == ConnectionState.CONNECTED || state == ConnectionState.STREAMING) {
            connected = true;
        }
        if (state == ConnectionState.STREAMING) {
            for (SensorListener listener : listeners) {
                listener.onSensorReady();
            }
        } else if (state == ConnectionState.DISCONNECTED && connected) {
            connected = false;
            for (SensorListener listener : listeners) {
                listener.onSensorDisconnected();
            }
        }
    }

    @Override
    public void onError(ErrorData error) {
        // Errors are passed on as they are and do not change the connected flag.
        for (SensorListener listener : listeners) {
            listener.onSensorError(error);
        }
    }

    /**
     * No stream came up in time: the session is asked to end.
     */
    @Override
    public void onConnectionTimeout() {
        for (SensorListener listener : listeners) {
            listener.onTerminationRequested();
        }
    }

    @Override
    public void onPpgSamples(PpgSample[] samples) {
        // Each sample array is passed by reference to every listener, so a listener that changes
        // an array changes what the next listener sees.
        for (SensorListener listener : listeners) {
            listener.onPpgSamples(samples);
        }
    }

    @Override
    public void onGyroscopeSamples(GyroscopeSample[] samples) {
        for (SensorListener listener : listeners) {
            listener.onGyroscopeSamples(samples);
        }
    }

    @Override
    public void onAccelerometerSamples(AccelerometerSample[] samples) {
        for (SensorListener listener : listeners) {
            listener.onAccelerometerSamples(samples);
        }
    }

    @Override
    public void onDeviceInfo(PPGDeviceInfo deviceInfo) {
        for (SensorListener listener : listeners) {
            listener.onDeviceInfo(deviceInfo);
        }
    }

    @Override
    public void onBatteryLevel(int batteryLevel) {
        for (SensorListener listener : listeners) {
            listener.onBatteryLevel(batteryLevel);
        }
    }
}
