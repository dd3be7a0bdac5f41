/*
 * Holds a PPG stream's id, device type, sample rate and channel count, all fixed at construction.
 * Only the id has a getter, and no value is range-checked.
 */
package com.elralor.sdk.ppg_data.ppg_device;

/**
 * Immutable description of a PPG stream.
 */
public final class PPGSensorConfig {
    private final String iD;
    private final PPGDeviceType type;
    private final double sampleRate;
    private final int channels;

    public PPGSensorConfig(String iD, PPGDeviceType type, double sampleRate, int channels) {
        this.iD = iD;
        this.type = type;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public String getID() {
        return iD;
    }
}
