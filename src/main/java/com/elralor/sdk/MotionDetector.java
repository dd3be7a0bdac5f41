/*
 * Per-measurement counter: start resets it to zero and each warning adds one. It has no locking of
 * its own.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.alerts.WarningData;

/**
 * Counts the motion warnings of one measurement.
 */
public final class MotionDetector {
    private int warnings;

    public void start() {
        warnings = 0;
    }

    public void onWarning(WarningData warning) {
        warnings++;
    }

    public int getWarnings() {
        return warnings;
    }
}
