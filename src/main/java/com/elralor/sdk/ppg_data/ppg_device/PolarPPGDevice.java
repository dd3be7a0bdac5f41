/*
 * Drives one Polar device over BLE and relays its PPG, accelerometer and gyroscope data to the
 * listener. connect() starts the link and arms a 45 s timeout on a dedicated handler thread; BLE
 * callbacks move the state through CONNECTING and CONNECTED, and once online streaming is ready a
 * PPG subscription plus one per enabled motion sensor is started. Each sensor's first batch sets
 * its ready flag, and when all three flags are set the state becomes STREAMING and the timeout is
 * cancelled. A disconnection disposes the streams and clears the flags, while disconnect() also
 * releases the timer thread and the BLE API.
 */
package com.elralor.sdk.ppg_data.ppg_device;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.AccelerometerSample;
import com.elralor.sdk.ConnectionState;
import com.elralor.sdk.PolarDeviceOptions;
import com.elralor.sdk.ppg_data.AccelerometerConfig;
import com.elralor.sdk.ppg_data.GyroscopeConfig;
import com.elralor.sdk.PPGDeviceListener;
import com.elralor.sdk.GyroscopeSample;
import com.elralor.sdk.PpgSample;
import com.polar.sdk.api.PolarBleApi;
import com.polar.sdk.api.PolarBleApiCallback;
import com.polar.sdk.api.PolarBleApiDefaultImpl;
import com.polar.sdk.api.errors.PolarInvalidArgument;
import com.polar.sdk.api.model.PolarAccelerometerData;
import com.polar.sdk.api.model.PolarDeviceInfo;
import com.polar.sdk.api.model.PolarGyroData;
import com.polar.sdk.api.model.PolarPpgData;
import com.polar.sdk.api.model.PolarSensorSetting;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

class PolarPPGDevice extends PPGDeviceBase {
    private final static String logTag = "com.elralor.sdk.ppg_data.ppg_device.c";
    /**
     * The Device Information Service's firmware revision characteristic.
     */
    private final static UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    /**
     * Both the BLE target of every call and the prefix of the ids the config getters build.
     */
    private final String deviceId;
    private final PolarBleApi bleApi;
    /**
     * Taken around writes to state and to timeoutHandler; setState calls onStateChanged while
     * holding it, so a listener that blocks there holds up every other state change.
     */
    private final Object stateLock = new Object();
    /**
     * Guards the three ready flags. The ready setters reach setState, and so stateLock, while
     * holding this lock, so code that needs both must take flagLock first.
     */
    private final Object flagLock = new Object();
    /**
     * Fixed PPG stream setting used for every connection; getPPGSensorConfig reports its sample
     * rate.
     */
    private final PolarSensorSetting ppgSettings = new PolarSensorSetting(new HashMap<PolarSensorSetting.SettingType, Integer>() {{
        put(PolarSensorSetting.SettingType.SAMPLE_RATE, 135);
        put(PolarSensorSetting.SettingType.RESOLUTION, 22);
        put(PolarSensorSetting.SettingType.CHANNELS, 4);
    }});
    /**
     * A disabled sensor's flag is true from the start, so only PPG and the enabled sensors hold
     * back STREAMING.
     */
    private boolean accelerometerReady;
    private boolean gyroscopeReady;
    private boolean ppgReady;
    private Disposable ppgDisposable;
    private Disposable gyroscopeDisposable;
    private Disposable accelerometerDisposable;
    private ConnectionState state;
    /**
     * Null means the sensor is disabled: no stream is started for it and its config getter returns
     * null.
     */
    private PolarSensorSetting gyroscopeSettings = null;
    private PolarSensorSetting accelerometerSettings = null;
    /**
     * Created on the first scheduleTimeout and released by stopTimeoutThread; the handler posts
     * the timeout runnable onto it.
     */
    private HandlerThread timeoutThread;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Receives every stream subscription; disposeSubscriptions disposes them one by one without
     * removing them, and cleanup disposes this container.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    PolarPPGDevice(Context context, String deviceId, PolarDeviceOptions options) {
        this.deviceId = deviceId;
        this.bleApi = PolarBleApiDefaultImpl.defaultImplementation(context, new HashSet<>(Arrays.asList(PolarBleApi.PolarBleSdkFeature.FEATURE_POLAR_SDK_MODE, PolarBleApi.PolarBleSdkFeature.FEATURE_BATTERY_INFO, PolarBleApi.PolarBleSdkFeature.FEATURE_POLAR_ONLINE_STREAMING, PolarBleApi.PolarBleSdkFeature.FEATURE_POLAR_DEVICE_TIME_SETUP, PolarBleApi.PolarBleSdkFeature.FEATURE_DEVICE_INFO)));
        // The library may then reconnect by itself, which is why onDisconnected resets the ready
        // flags and startStreams disposes old subscriptions first.
        this.bleApi.setAutomaticReconnection(true);
        // Disabled sensors are marked ready here; STREAMING cannot follow yet because ppgReady
        // starts false.
        this.configureSettings(options);
        this.setApiCallback();
        // state starts null, so INIT always counts as a change and is stored.
        this.setState(ConnectionState.INIT);
    }

    /**
     * The listener is copied once, so a clearListener on another thread between the check and the
     * call cannot cause a null dereference; every listener call in this class uses the same
     * pattern.
     */
    private void reportError(int code) {
        PPGDeviceListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onError(new ErrorData("PPG_DEVICE", code));
        }
    }

    /**
     * Notifies only on an actual change, so repeated CONNECTED callbacks reach the listener once.
     */
    private void setState(ConnectionState newState) {

        synchronized (this.stateLock) {
            if (state != newState) {
                this.state = newState;
                PPGDeviceListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onStateChanged(newState);
                }
            }

        }
    }

    /**
     * Each enabled motion sensor gets sample rate 104, resolution 16 and 3 channels, with only the
     * range taken from the options; a disabled one keeps null settings and is marked ready.
     */
    private void configureSettings(PolarDeviceOptions options) {
        if (options.isAccelerometerEnabled()) {
            Map<PolarSensorSetting.SettingType, Integer> accel = new HashMap<>();
            accel.put(PolarSensorSetting.SettingType.RANGE, options.getAccelerometerRange());
            accel.put(PolarSensorSetting.SettingType.SAMPLE_RATE, 104);
            accel.put(PolarSensorSetting.SettingType.RESOLUTION, 16);
            accel.put(PolarSensorSetting.SettingType.CHANNELS, 3);
            this.accelerometerSettings = new PolarSensorSetting(accel);
        } else {
            setAccelerometerReady(true);
        }

        if (options.isGyroscopeEnabled()) {
            Map<PolarSensorSetting.SettingType, Integer> gyro = new HashMap<>();
            gyro.put(PolarSensorSetting.SettingType.RANGE, options.getGyroscopeRange());
            gyro.put(PolarSensorSetting.SettingType.SAMPLE_RATE, 104);
            gyro.put(PolarSensorSetting.SettingType.RESOLUTION, 16);
            gyro.put(PolarSensorSetting.SettingType.CHANNELS, 3);
            this.gyroscopeSettings = new PolarSensorSetting(gyro);
        } else {
            setGyroscopeReady(true);
        }
    }

    /**
     * Each ready setter rechecks the STREAMING condition under flagLock right after the change.
     */
    private void setAccelerometerReady(boolean value) {
        synchronized (this.flagLock) {
            this.accelerometerReady = value;
            this.updateStreamingState();
        }

    }

    private void setGyroscopeReady(boolean value) {
        synchronized (this.flagLock) {
            this.gyroscopeReady = value;
            this.updateStreamingState();
        }

    }

    private void setPpgReady(boolean value) {
        synchronized (this.flagLock) {
            this.ppgReady = value;
            this.updateStreamingState();
        }

    }

    /**
     * Waits for the timer thread to finish, unless it is the caller (a listener disconnecting from
     * its timeout callback); the handler is cleared even when no thread existed.
     */
    private void stopTimeoutThread() {
        try {
            // quitSafely lets messages already due run but drops delayed ones, so a timeout still
            // pending does not fire.
            timeoutThread.quitSafely();
            if (timeoutThread != Thread.currentThread()) {
                timeoutThread.join();
            }
            timeoutThread = null;
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (NullPointerException npe) {
            // No timeout thread was started.
        } finally {
            // With the handler cleared, the next scheduleTimeout starts a new thread.
            synchronized (stateLock) {
                timeoutHandler = null;
            }
        }
    }

    private void cleanup() {
        // The timer goes first so no timeout fires during teardown; subscriptions and their
        // container are disposed before the BLE API is cleaned up.
        this.stopTimeoutThread();
        this.disposeSubscriptions();
        this.disposables.dispose();
        this.bleApi.cleanup();
    }

    private void disposeSubscriptions() {
        // Fields are nulled after disposing, so calling this again is a no-op.
        if (ppgDisposable != null) {
            ppgDisposable.dispose();
            ppgDisposable = null;
        }

        if (gyroscopeDisposable != null) {
            gyroscopeDisposable.dispose();
            gyroscopeDisposable = null;
        }

        if (accelerometerDisposable != null) {
            accelerometerDisposable.dispose();
            accelerometerDisposable = null;
        }
    }

    private void updateStreamingState() {
        // Runs with flagLock held. Example: with both motion sensors disabled their flags are
        // already true, so the first PPG batch alone moves the state to STREAMING and removes the
        // pending timeout.
        if (this.accelerometerReady && this.ppgReady && this.gyroscopeReady) {
            this.setState(ConnectionState.STREAMING);
            this.cancelTimeout();
        }

    }

    private void startTimeoutThread() {
        this.timeoutThread = new HandlerThread("PolarConnectionTimeout");
        this.timeoutThread.start();
        synchronized (this.stateLock) {
            // getLooper waits until the new thread has prepared its looper, so the handler is
            // bound to a running looper.
            timeoutHandler = new Handler(timeoutThread.getLooper());
        }
    }

    /**
     * Runs on the timeout thread 45 s after connect() unless cancelled first; it reports code
     * 8003, then onConnectionTimeout, and leaves state and link as they are.
     */
    private void onTimeout() {
        this.reportError(8003);
        PPGDeviceListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onConnectionTimeout();
        }
    }

    private void setApiCallback() {
        this.bleApi.setApiCallback(new PolarBleApiCallback() {
            @Override
            public void deviceConnecting(PolarDeviceInfo polarDeviceInfo) {
                setState(ConnectionState.CONNECTING);
            }

            @Override
            public void deviceConnected(PolarDeviceInfo polarDeviceInfo) {
                // CONNECTED does not cancel the timeout; of the state changes only STREAMING does,
                // so the 45 s cover the whole way to the first data of every enabled stream.
                setState(ConnectionState.CONNECTED);
            }

            @Override
            public void deviceDisconnected(PolarDeviceInfo polarDeviceInfo) {
                onDisconnected();
            }

            @Override
            public void bleSdkFeatureReady(String identifier, PolarBleApi.PolarBleSdkFeature feature) {
                // Streams can start only once the device's online streaming is ready.
                if (feature == PolarBleApi.PolarBleSdkFeature.FEATURE_POLAR_ONLINE_STREAMING) {
                    startStreams();
                }
            }

            @Override
            public void disInformationReceived(String identifier, UUID uuid, String value) {
                // Of the Device Information Service only the firmware revision is passed on.
                PPGDeviceListener currentListener = listener;
                if (currentListener != null && FIRMWARE_REVISION.equals(uuid)) {
                    currentListener.onDeviceInfo(new PPGDeviceInfo(deviceId, value));
                }
            }

            @Override
            public void batteryLevelReceived(String identifier, int level) {
                PPGDeviceListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onBatteryLevel(level);
                }
            }
        });
    }

    /**
     * The streams end with the link. The ready flags of the enabled sensors are cleared, so after a
     * reconnection STREAMING waits for their data again.
     */
    private void onDisconnected() {
        this.disposeSubscriptions();
        synchronized (this.flagLock) {
            this.ppgReady = false;
            this.accelerometerReady = this.accelerometerSettings == null;
            this.gyroscopeReady = this.gyroscopeSettings == null;
        }
        // A timeout armed by connect() is not cancelled here and can still fire while
        // disconnected.
        this.setState(ConnectionState.DISCONNECTED);
    }

    /**
     * One subscription per stream; disabled sensors get none. Each is also added to
     * disposables, so a stream started after cleanup() is disposed at once.
     */
    private void startStreams() {
        // Old subscriptions are disposed first, so a repeated feature-ready call after a
        // reconnection does not leave two streams of a kind running.
        this.disposeSubscriptions();
        // PPG is always streamed; the motion streams only when their settings exist.
        this.ppgDisposable = this.bleApi.startPpgStreaming(this.deviceId, this.ppgSettings).subscribe(this::onPpgData, this::onStreamError);
        this.disposables.add(this.ppgDisposable);
        if (this.accelerometerSettings != null) {
            this.accelerometerDisposable = this.bleApi.startAccStreaming(this.deviceId, this.accelerometerSettings).subscribe(this::onAccelerometerData, this::onStreamError);
            this.disposables.add(this.accelerometerDisposable);
        }
        if (this.gyroscopeSettings != null) {
            this.gyroscopeDisposable = this.bleApi.startGyroStreaming(this.deviceId, this.gyroscopeSettings).subscribe(this::onGyroscopeData, this::onStreamError);
            this.disposables.add(this.gyroscopeDisposable);
        }
    }

    /**
     * A stream that fails stops sending; the link's own callbacks report what happens to the
     * device.
     */
    private void onStreamError(Throwable error) {
        Log.e(logTag, error.toString());
    }

    /**
     * Device timestamps are in nanoseconds, samples carry seconds. The first PPG channel is the
     * value, the last (ambient light) the secondary value. A sensor counts as ready at its first
     * batch.
     */
    private void onPpgData(PolarPpgData data) {
        List<PolarPpgData.PolarPpgSample> polarSamples = data.getSamples();
        PpgSample[] samples = new PpgSample[polarSamples.size()];
        for (int i = 0; i < samples.length; i++) {
            List<Integer> channels = polarSamples.get(i).getChannelSamples();
            // Example: a timestamp of 1,500,000,000 ns becomes 1.5 s, and channels [a, b, c, d]
            // give value a and secondary value d.
            samples[i] = new PpgSample(polarSamples.get(i).getTimeStamp() / 1e9, channels.get(0), channels.get(channels.size() - 1));
        }
        PPGDeviceListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onPpgSamples(samples);
        }
        // The unlocked check skips flagLock on every batch after the first.
        if (!this.ppgReady) {
            setPpgReady(true);
        }
    }

    private void onAccelerometerData(PolarAccelerometerData data) {
        List<PolarAccelerometerData.PolarAccelerometerDataSample> polarSamples = data.getSamples();
        AccelerometerSample[] samples = new AccelerometerSample[polarSamples.size()];
        for (int i = 0; i < samples.length; i++) {
            PolarAccelerometerData.PolarAccelerometerDataSample sample = polarSamples.get(i);
            // Axes pass through unchanged; only the timestamp is converted to seconds, as for PPG.
            samples[i] = new AccelerometerSample(sample.getTimeStamp() / 1e9, sample.getX(), sample.getY(), sample.getZ());
        }
        PPGDeviceListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onAccelerometerSamples(samples);
        }
        if (!this.accelerometerReady) {
            setAccelerometerReady(true);
        }
    }

    private void onGyroscopeData(PolarGyroData data) {
        List<PolarGyroData.PolarGyroDataSample> polarSamples = data.getSamples();
        GyroscopeSample[] samples = new GyroscopeSample[polarSamples.size()];
        for (int i = 0; i < samples.length; i++) {
            PolarGyroData.PolarGyroDataSample sample = polarSamples.get(i);
            samples[i] = new GyroscopeSample(sample.getTimeStamp() / 1e9, sample.getX(), sample.getY(), sample.getZ());
        }
        PPGDeviceListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onGyroscopeSamples(samples);
        }
        if (!this.gyroscopeReady) {
            setGyroscopeReady(true);
        }
    }

    private void scheduleTimeout() {
        // A fresh runnable is made on each call, and cancelTimeout removes only the latest one, so
        // an earlier one is removed first.
        this.cancelTimeout();
        this.timeoutRunnable = this::onTimeout;
        // The thread is started lazily, on the first connect() and again after stopTimeoutThread
        // cleared the handler.
        if (timeoutHandler == null) {
            this.startTimeoutThread();
        }

        // 45000 ms is the 45 s connection timeout.
        this.timeoutHandler.postDelayed(this.timeoutRunnable, 45000L);
    }

    private void cancelTimeout() {
        Handler handler = this.timeoutHandler;
        if (handler != null) {
            handler.removeCallbacks(this.timeoutRunnable);
        }
    }

    @Override
    public GyroscopeConfig getGyroscopeConfig() {
        // Null when the gyroscope is disabled. Otherwise the first value of each setting is read,
        // e.g. device id "D1" gives id "D1_Gyroscope" and sample rate 104, passed on as a double.
        if (this.gyroscopeSettings == null) {
            return null;
        }

        String id = this.deviceId + "_Gyroscope";
        PPGDeviceType type = PPGDeviceType.POLAR;
        int sampleRate = Objects.requireNonNull(Objects.requireNonNull(this.gyroscopeSettings.getSettings().get(PolarSensorSetting.SettingType.SAMPLE_RATE))).toArray(new Integer[0])[0];
        int range = Objects.requireNonNull(Objects.requireNonNull(this.gyroscopeSettings.getSettings().get(PolarSensorSetting.SettingType.RANGE))).toArray(new Integer[0])[0];

        return new GyroscopeConfig(id, type, sampleRate, range);
    }

    @Override
    public AccelerometerConfig getAccelerometerConfig() {
        // Same derivation as getGyroscopeConfig, with the _Accelerometer suffix.
        if (this.accelerometerSettings == null) {
            return null;
        }

        String id = this.deviceId + "_Accelerometer";
        PPGDeviceType type = PPGDeviceType.POLAR;
        int sampleRate = Objects.requireNonNull(Objects.requireNonNull(this.accelerometerSettings.getSettings().get(PolarSensorSetting.SettingType.SAMPLE_RATE))).toArray(new Integer[0])[0];
        int range = Objects.requireNonNull(Objects.requireNonNull(this.accelerometerSettings.getSettings().get(PolarSensorSetting.SettingType.RANGE))).toArray(new Integer[0])[0];

        return new AccelerometerConfig(id, type, sampleRate, range);
    }

    @Override
    public PPGSensorConfig getPPGSensorConfig() {
        // Always present, since this class never disables the PPG stream; its rate comes from
        // ppgSettings.
        String id = this.deviceId + "_PPGSensor";
        PPGDeviceType type = PPGDeviceType.POLAR;
        int sampleRate = Objects.requireNonNull(this.ppgSettings.getSettings().get(PolarSensorSetting.SettingType.SAMPLE_RATE)).toArray(new Integer[0])[0];

        return new PPGSensorConfig(id, type, sampleRate, 3);
    }

    @Override
    public void disconnect() {
        // Streams and the timeout are stopped before the disconnect request, so no data or timeout
        // callback arrives during teardown.
        this.disposeSubscriptions();
        this.cancelTimeout();

        try {
            this.bleApi.disconnectFromDevice(this.deviceId);
        } catch (PolarInvalidArgument ignored) {
            // An invalid device id is ignored.
        }
        // cleanup releases the timer and the BLE API, whether or not the request was accepted.
        this.cleanup();
    }

    @Override
    public void connect() {
        try {
            // The timeout is armed only when connectToDevice accepts the id; a rejected id becomes
            // PPG_DEVICE error 8004 and leaves no timer.
            this.bleApi.connectToDevice(this.deviceId);
            this.scheduleTimeout();
        } catch (PolarInvalidArgument ex) {
            Log.e(logTag, ex.toString());
            throw new HealthMonitorException("PPG_DEVICE", 8004);
        }
    }
}
