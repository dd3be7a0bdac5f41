/*
 * Immutable holder for one timestamped three-axis reading, with x, y and z stored exactly as
 * given.
 */
package com.elralor.sdk;

/**
 * One sample of a PPG-device stream; the timestamp is in seconds.
 */
public final class GyroscopeSample {
    private final double timestamp;
    private final double x;
    private final double y;
    private final double z;

    public GyroscopeSample(double timestamp, double x, double y, double z) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
