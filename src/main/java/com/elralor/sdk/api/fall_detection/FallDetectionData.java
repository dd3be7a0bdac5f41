/*
 * Holds the time of one detected fall, as handed to FallDetectionListener.
 */
package com.elralor.sdk.api.fall_detection;

public class FallDetectionData {
    private final long time;

    public FallDetectionData(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
