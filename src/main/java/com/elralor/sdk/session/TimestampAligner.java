/*
 * Rebases PPG, accelerometer and gyroscope sample timestamps onto seconds elapsed since reset. All
 * three align methods share one base timestamp and offset, so whichever stream delivers the first
 * batch after reset sets the mapping for the others. reset must run before the first batch;
 * without it resetTime stays 0 and the aligned times come out as seconds since the epoch.
 */
package com.elralor.sdk.session;

import com.elralor.sdk.AccelerometerSample;
import com.elralor.sdk.GyroscopeSample;
import com.elralor.sdk.PpgSample;

import java.util.ArrayList;
import java.util.List;

class TimestampAligner {
    private double baseSampleTime;
    private double resetTime;
    /**
     * Seconds between reset and the arrival of the first batch, set when baseSampleTime is
     * latched.
     */
    private double timeOffset;

    void reset() {
        this.baseSampleTime = 0.0d;
        // Clearing baseSampleTime makes the next batch of any type latch a new base and offset;
        // timeOffset keeps its old value until then.
        this.resetTime = ((double) System.currentTimeMillis()) / 1000.0d;
    }

    // Shifts sample timestamps so the first received sample lines up with the time elapsed since reset();
    // samples older than that first sample are dropped.
    AccelerometerSample[] alignAccelerometerSamples(AccelerometerSample[] samples) {
        // Needs at least one sample, because the first element is read before the zero check.
        // Example: reset at 1000.0 s and a first batch arriving at 1000.5 s that starts at 52.0
        // gives offset 0.5, so 52.2 maps to 0.7 and 51.9 is dropped.
        double firstTimestamp = samples[0].getTimestamp();
        if (this.baseSampleTime == 0.0d) {
            this.baseSampleTime = firstTimestamp;
            this.timeOffset = (((double) System.currentTimeMillis()) / 1000.0d) - this.resetTime;
        }
        List aligned = new ArrayList();
        for (AccelerometerSample sample : samples) {
            double timestamp = sample.getTimestamp();
            double base = this.baseSampleTime;
            if (!(timestamp < base)) {
                double alignedTimestamp = this.timeOffset + (timestamp - base);
                aligned.add(new AccelerometerSample(alignedTimestamp, sample.getX(), sample.getY(), sample.getZ()));
            }
        }
        return (AccelerometerSample[]) aligned.toArray(new AccelerometerSample[0]);
    }

    GyroscopeSample[] alignGyroscopeSamples(GyroscopeSample[] samples) {
        // Same rule as the accelerometer path, sharing its base, so a gyroscope batch keeps the
        // mapping set by whichever stream arrived first.
        double firstTimestamp = samples[0].getTimestamp();
        if (this.baseSampleTime == 0.0d) {
            this.baseSampleTime = firstTimestamp;
            this.timeOffset = (((double) System.currentTimeMillis()) / 1000.0d) - this.resetTime;
        }
        List aligned = new ArrayList();
        for (GyroscopeSample sample : samples) {
            double timestamp = sample.getTimestamp();
            double base = this.baseSampleTime;
            if (!(timestamp < base)) {
                double alignedTimestamp = this.timeOffset + (timestamp - base);
                aligned.add(new GyroscopeSample(alignedTimestamp, sample.getX(), sample.getY(), sample.getZ()));
            }
        }
        return (GyroscopeSample[]) aligned.toArray(new GyroscopeSample[0]);
    }

    PpgSample[] alignPpgSamples(PpgSample[] samples) {
        // PPG samples keep both value channels unchanged; only the timestamp is moved.
        double firstTimestamp = samples[0].getTimestamp();
        if (this.baseSampleTime == 0.0d) {
            this.baseSampleTime = firstTimestamp;
            this.timeOffset = (((double) System.currentTimeMillis()) / 1000.0d) - this.resetTime;
        }
        List aligned = new ArrayList();
        for (PpgSample sample : samples) {
            double timestamp = sample.getTimestamp();
            double base = this.baseSampleTime;
            if (!(timestamp < base)) {
                double alignedTimestamp = this.timeOffset + (timestamp - base);
                aligned.add(new PpgSample(alignedTimestamp, sample.getValue(), sample.getSecondaryValue()));
            }
        }
        return (PpgSample[]) aligned.toArray(new PpgSample[0]);
    }
}
