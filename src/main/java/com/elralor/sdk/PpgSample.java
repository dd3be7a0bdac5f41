/*
 * An immutable PPG reading; SignalProcessor.processPpgSamples flattens each one into a row of
 * timestamp, value and secondaryValue, in that order, before it reaches the core.
 */
package com.elralor.sdk;

/**
 * One sample of a PPG-device stream; the timestamp is in seconds.
 */
public final class PpgSample {
    private final double timestamp;
    private final double value;
    private final double secondaryValue;

    public PpgSample(double timestamp, double value, double secondaryValue) {
        this.timestamp = timestamp;
        this.value = value;
        this.secondaryValue = secondaryValue;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public double getValue() {
        return value;
    }

    public double getSecondaryValue() {
        return secondaryValue;
    }
}
