// Stand-in for the BLE vendor SDK's PPG stream data (see SampleFileBleApi).
package com.polar.sdk.api.model;

import java.util.List;

/**
 * One batch of optical (PPG) samples.
 */
public class PolarPpgData {
    private final List<PolarPpgSample> samples;

    /**
     * Takes no PPG data type, unlike the SDK's class, which also says which channel layout the
     * samples follow.
     */
    public PolarPpgData(List<PolarPpgSample> samples) {
        this.samples = samples;
    }

    public List<PolarPpgSample> getSamples() {
        return samples;
    }

    /**
     * The device's time in nanoseconds and one value per optical channel, the last being ambient
     * light.
     */
    public static class PolarPpgSample {
        private final long timeStamp;
        private final List<Integer> channelSamples;

        public PolarPpgSample(long timeStamp, List<Integer> channelSamples) {
            this.timeStamp = timeStamp;
            this.channelSamples = channelSamples;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public List<Integer> getChannelSamples() {
            return channelSamples;
        }
    }
}
