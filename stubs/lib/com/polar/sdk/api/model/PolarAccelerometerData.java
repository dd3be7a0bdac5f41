// Stand-in for the BLE vendor SDK's accelerometer stream data (see SampleFileBleApi).
package com.polar.sdk.api.model;

import java.util.List;

/**
 * One batch of accelerometer samples.
 */
public class PolarAccelerometerData {
    private final List<PolarAccelerometerDataSample> samples;

    public PolarAccelerometerData(List<PolarAccelerometerDataSample> samples) {
        this.samples = samples;
    }

    public List<PolarAccelerometerDataSample> getSamples() {
        return samples;
    }

    /**
     * The device's time in nanoseconds and the acceleration per axis in milli-g.
     */
    public static class PolarAccelerometerDataSample {
        private final long timeStamp;
        private final int x;
        private final int y;
        private final int z;

        public PolarAccelerometerDataSample(long timeStamp, int x, int y, int z) {
            this.timeStamp = timeStamp;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }
    }
}
