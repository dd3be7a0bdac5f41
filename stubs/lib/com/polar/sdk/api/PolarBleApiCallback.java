// Stand-in for the BLE vendor SDK's callback type (see SampleFileBleApi).
package com.polar.sdk.api;

import com.polar.sdk.api.model.PolarDeviceInfo;

import java.util.UUID;

/**
 * What the API reports about a device; each method does nothing unless overridden.
 */
public abstract class PolarBleApiCallback {
    public void deviceConnecting(PolarDeviceInfo polarDeviceInfo) {
    }

    public void deviceConnected(PolarDeviceInfo polarDeviceInfo) {
    }

    public void deviceDisconnected(PolarDeviceInfo polarDeviceInfo) {
    }

    /**
     * The feature can be used on the connected device from now on.
     */
    public void bleSdkFeatureReady(String identifier, PolarBleApi.PolarBleSdkFeature feature) {
    }

    /**
     * One value of the device's Device Information Service, named by its characteristic's UUID.
     */
    public void disInformationReceived(String identifier, UUID uuid, String value) {
    }

    public void batteryLevelReceived(String identifier, int level) {
    }
}
