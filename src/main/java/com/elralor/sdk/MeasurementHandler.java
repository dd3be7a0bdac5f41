/*
 * Tracks whether a measurement is running from the MEASUREMENT_START, VITAL_SIGN, WARNING,
 * FINAL_RESULTS and SESSION_STATE messages it is sent, and drives the optional logger, motion
 * detector and battery monitor from them. start resets the per-measurement state and starts each
 * component. finish stops them once, whichever comes first of final results or termination. All
 * mutable state is touched only inside the synchronized send.
 */
package com.elralor.sdk;

import android.content.ContentResolver;
import android.util.Log;

import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.internal.MeasurementInfo;
import com.elralor.sdk.session.DevelopmentListener;
import com.elralor.sdk.session.MeasurementResults;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows each measurement of a session: the CSV logger writes into the measurement's folder the
 * latest vital signs, at most once per log interval, and the final results; the motion detector
 * and battery monitor report when verbose. A null component is a feature turned off.
 */
public final class MeasurementHandler implements MessageSink {
    private static final String TAG = "MeasurementHandler";
    private final VitalSignsLogger logger;
    private final MotionDetector motionDetector;
    private final BatteryMonitor batteryMonitor;
    private final long logIntervalMs;
    private final boolean verbose;
    /**
     * Holds the newest vital sign per type: a later sign of the same type replaces the earlier
     * one, so each logged row holds one value per type.
     */
    private final Map<Long, VitalSign> latestVitalSigns = new HashMap<>();
    private boolean measuring;
    private long startTime;
    private long lastLogTime;

    public MeasurementHandler(ContentResolver contentResolver, DevelopmentListener developmentListener, VitalSignsLogger logger, MotionDetector motionDetector, BatteryMonitor batteryMonitor, int sampleRate, long logIntervalMs, boolean verbose) {
        this.logger = logger;
        this.motionDetector = motionDetector;
        this.batteryMonitor = batteryMonitor;
        this.logIntervalMs = logIntervalMs;
        this.verbose = verbose;
    }

    @Override
    public synchronized void send(AnalyticsMessage message) {
        switch (message.getType()) {
            case MEASUREMENT_START:
                start((MeasurementInfo) message.getData());
                break;
            case VITAL_SIGN:
                onVitalSign((VitalSign) message.getData());
                break;
            case WARNING:
                if (measuring && motionDetector != null) {
                    motionDetector.onWarning((WarningData) message.getData());
                }
                break;
            case FINAL_RESULTS:
                VitalSignsResults results = ((MeasurementResults) message.getData()).getVitalSignsResults();
                // The results are logged only while a measurement runs; finish is called either
                // way and does nothing if no measurement was running.
                if (measuring && logger != null && results != null) {
                    logger.log(results);
                }
                finish();
                break;
            case SESSION_STATE:
                // A session terminated during a measurement sends no final results.
                if (message.getData() == SessionState.TERMINATING) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void start(MeasurementInfo info) {
        measuring = true;
        startTime = System.currentTimeMillis();
        // Zero makes the first vital sign of every measurement log at once, because its wall-clock
        // time is far past any interval.
        lastLogTime = 0;
        latestVitalSigns.clear();
        // Without a measurement folder, the logger is not started.
        if (logger != null && info.getMeasurementFolder() != null) {
            logger.start(info.getMeasurementFolder().getFullPath());
        }
        if (motionDetector != null) {
            motionDetector.start();
        }
        if (batteryMonitor != null) {
            batteryMonitor.start();
        }
    }

    private void onVitalSign(VitalSign vitalSign) {
        if (!measuring) {
            return;
        }
        latestVitalSigns.put(vitalSign.getType(), vitalSign);
        long now = System.currentTimeMillis();
        // With a 1000 ms interval and signs at 200, 700 and 1300 ms after start, the first is
        // logged, the second is skipped (500 ms since the last log) and the third is logged (1100
        // ms since the last log).
        if (logger != null && now - lastLogTime >= logIntervalMs) {
            lastLogTime = now;
            // The map is copied so that later signs do not change a row already handed to the
            // logger; the row's time is milliseconds since start.
            logger.log(new VitalSignsResults(now - startTime, new HashMap<>(latestVitalSigns)));
        }
    }

    private void finish() {
        // This guard means final results followed by TERMINATING stop the components only once.
        if (!measuring) {
            return;
        }
        measuring = false;
        if (logger != null) {
            logger.stop();
        }
        if (verbose && motionDetector != null) {
            Log.i(TAG, motionDetector.getWarnings() + " motion warnings");
        }
        if (batteryMonitor != null) {
            // The monitor is stopped even when not verbose; its report is only logged when
            // verbose.
            String batteryUse = batteryMonitor.stop();
            if (verbose) {
                Log.i(TAG, batteryUse);
            }
        }
    }
}
