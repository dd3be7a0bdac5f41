/*
 * Holds one sensor's batch of samples; the array is stored and returned without copying, so
 * changes to it show through.
 */
package com.elralor.sdk;

/**
 * Samples of one sensor as the core receives them: one row per sample, its timestamp first.
 */
public final class PPGDataChunk {
    private final String sensorId;
    private final double[][] data;
    private final double timestamp;

    public PPGDataChunk(String sensorId, double[][] data, double timestamp) {
        this.sensorId = sensorId;
        this.data = data;
        this.timestamp = timestamp;
    }

    public String getSensorId() {
        return sensorId;
    }

    public double[][] getData() {
        return data;
    }

    public double getTimestamp() {
        return timestamp;
    }
}
