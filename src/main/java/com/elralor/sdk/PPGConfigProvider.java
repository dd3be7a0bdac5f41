/*
 * Static factory that wraps a PPGDevice in a new PPGDeviceConfig, which registers itself as the
 * device's listener.
 */
package com.elralor.sdk;

public final class PPGConfigProvider {
    private PPGConfigProvider() {
    }

    /**
     * The sensor a PPG-device session reads; it becomes the device's listener.
     */
    public static PPGDeviceConfig create(PPGDevice device) {
        return new PPGDeviceConfig(device);
    }
}
