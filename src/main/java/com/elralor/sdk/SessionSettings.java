/*
 * Immutable settings a PPG-device session keeps for its lifetime: the vital signs to measure, the
 * fall-detection DetectionSet, the recording switch and folder, bounds on the duration, and debug
 * output.
 */
package com.elralor.sdk;

import com.elralor.sdk.logging.SessionFolder;
import com.elralor.sdk.session.EnabledVitalSigns;

/**
 * Fixed settings of one PPG-device session.
 */
public final class SessionSettings {
    private final EnabledVitalSigns enabledVitalSigns;
    private final DetectionSet fallDetectionSettings;
    /**
     * Independent of recordingFolder: recording can be off while a folder is set.
     */
    private final boolean recordingEnabled;
    /**
     * The bounds are stored unchecked; nothing here requires minDuration to be at most
     * maxDuration.
     */
    private final long minDuration;
    private final long maxDuration;
    /**
     * May be null; getRecordingDirectory then yields null.
     */
    private final SessionFolder recordingFolder;
    private final boolean debugOutputEnabled;

    public SessionSettings(EnabledVitalSigns enabledVitalSigns, DetectionSet fallDetectionSettings, boolean recordingEnabled, long minDuration, long maxDuration, SessionFolder recordingFolder, boolean debugOutputEnabled) {
        this.enabledVitalSigns = enabledVitalSigns;
        this.fallDetectionSettings = fallDetectionSettings;
        this.recordingEnabled = recordingEnabled;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.recordingFolder = recordingFolder;
        this.debugOutputEnabled = debugOutputEnabled;
    }

    public EnabledVitalSigns getEnabledVitalSigns() {
        return enabledVitalSigns;
    }

    public DetectionSet getFallDetectionSettings() {
        return fallDetectionSettings;
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    /**
     * The session folder's full path, or null without a folder.
     */
    public String getRecordingDirectory() {
        return recordingFolder == null ? null : recordingFolder.getFullPath();
    }
}
