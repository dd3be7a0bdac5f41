// Stand-in for the BLE vendor SDK's API type (see SampleFileBleApi for the device it talks to).
package com.polar.sdk.api;

import com.polar.sdk.api.errors.PolarInvalidArgument;
import com.polar.sdk.api.model.PolarAccelerometerData;
import com.polar.sdk.api.model.PolarDeviceInfo;
import com.polar.sdk.api.model.PolarGyroData;
import com.polar.sdk.api.model.PolarPpgData;
import com.polar.sdk.api.model.PolarSensorSetting;

import io.reactivex.rxjava3.core.Flowable;

/**
 * Scans for, connects to and streams from the vendor's BLE devices; events arrive at the callback.
 */
public abstract class PolarBleApi {
    /**
     * Only five of the SDK's features are declared; the SDK's own enum has more, such as
     * FEATURE_HR.
     */
    public enum PolarBleSdkFeature {
        FEATURE_POLAR_SDK_MODE, FEATURE_BATTERY_INFO, FEATURE_POLAR_ONLINE_STREAMING, FEATURE_POLAR_DEVICE_TIME_SETUP, FEATURE_DEVICE_INFO
    }

    public abstract void setApiCallback(PolarBleApiCallback callback);

    public abstract void setAutomaticReconnection(boolean enable);

    /**
     * The devices in range, each once, until the subscription is disposed.
     */
    public abstract Flowable<PolarDeviceInfo> searchForDevice();

    public abstract void connectToDevice(String identifier) throws PolarInvalidArgument;

    public abstract void disconnectFromDevice(String identifier) throws PolarInvalidArgument;

    public abstract Flowable<PolarPpgData> startPpgStreaming(String identifier, PolarSensorSetting setting);

    public abstract Flowable<PolarAccelerometerData> startAccStreaming(String identifier, PolarSensorSetting setting);

    public abstract Flowable<PolarGyroData> startGyroStreaming(String identifier, PolarSensorSetting setting);

    /**
     * Releases the API; it is not used again afterwards.
     */
    public abstract void cleanup();
}
