// Stand-in for the BLE vendor SDK's gyroscope stream data (see SampleFileBleApi).
package com.polar.sdk.api.model;

import java.util.List;

/**
 * One batch of gyroscope samples.
 */
public class PolarGyroData {
    private final List<PolarGyroDataSample> samples;

    public PolarGyroData(List<PolarGyroDataSample> samples) {
        this.samples = samples;
    }

    public List<PolarGyroDataSample> getSamples() {
        return samples;
    }

    /**
     * The device's time in nanoseconds and the angular rate per axis in degrees per second.
     */
    public static class PolarGyroDataSample {
        private final long timeStamp;
        private final float x;
        private final float y;
        private final float z;

        public PolarGyroDataSample(long timeStamp, float x, float y, float z) {
            this.timeStamp = timeStamp;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }
    }
}
