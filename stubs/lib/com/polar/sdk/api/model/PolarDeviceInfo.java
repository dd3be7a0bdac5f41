// Stand-in for the BLE vendor SDK's device description (see SampleFileBleApi).
package com.polar.sdk.api.model;

/**
 * A device as a scan or a connection reports it.
 */
public class PolarDeviceInfo {
    private final String deviceId;

    /**
     * Takes only the ID, unlike the SDK's class, which also carries the address, signal strength,
     * name and connectability.
     */
    public PolarDeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
