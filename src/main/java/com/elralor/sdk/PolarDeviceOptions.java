/*
 * Copies the Polar motion-sensor settings out of DeviceOptions once, at construction, so the
 * fields do not follow later changes to those options; afterwards only the accelerometer switch
 * can change, through its setter.
 */
package com.elralor.sdk;

/**
 * Which motion sensors of a Polar device stream, and at what range. Both are on by default.
 */
public final class PolarDeviceOptions {
    /**
     * Not final, unlike the other fields, because setAccelerometerEnabled can switch the
     * accelerometer after construction.
     */
    private boolean accelerometerEnabled;
    private final int accelerometerRange;
    private final boolean gyroscopeEnabled;
    private final int gyroscopeRange;

    public PolarDeviceOptions(DeviceOptions options) {
        this.accelerometerEnabled = options.getBoolean("accelerometerEnabled", true);
        // The ranges fall back to 8 and 2000 when the options give none.
        this.accelerometerRange = options.getInt("accelerometerRange", 8);
        this.gyroscopeEnabled = options.getBoolean("gyroscopeEnabled", true);
        this.gyroscopeRange = options.getInt("gyroscopeRange", 2000);
    }

    public boolean isAccelerometerEnabled() {
        return accelerometerEnabled;
    }

    public void setAccelerometerEnabled(boolean accelerometerEnabled) {
        this.accelerometerEnabled = accelerometerEnabled;
    }

    public int getAccelerometerRange() {
        return accelerometerRange;
    }

    public boolean isGyroscopeEnabled() {
        return gyroscopeEnabled;
    }

    public int getGyroscopeRange() {
        return gyroscopeRange;
    }
}
