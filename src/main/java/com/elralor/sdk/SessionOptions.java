/*
 * Immutable settings a camera session keeps for its lifetime: which vital signs to measure, the
 * image orientation, switches for processing and error handling, bounds on the duration, and where
 * and whether to record.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.logging.SessionFolder;
import com.elralor.sdk.session.EnabledVitalSigns;

/**
 * Fixed settings of one camera session.
 */
public final class SessionOptions {
    private final EnabledVitalSigns enabledVitalSigns;
    private final DeviceOrientation imageOrientation;
    private final boolean imageProcessingAlwaysEnabled;
    private final boolean measurementErrorIgnored;
    /**
     * The duration bounds are stored unchecked; nothing here requires minDuration to be at most
     * maxDuration.
     */
    private final long minDuration;
    private final long maxDuration;
    /**
     * May be null; getRecordingPath then returns null instead of throwing.
     */
    private final SessionFolder recordingFolder;
    /**
     * Kept apart from the folder: a folder can be present while recording is off, and recording
     * can be on without a folder.
     */
    private final boolean recordingEnabled;

    public SessionOptions(EnabledVitalSigns enabledVitalSigns, DeviceOrientation imageOrientation, boolean imageProcessingAlwaysEnabled, boolean measurementErrorIgnored, long minDuration, long maxDuration, SessionFolder recordingFolder, boolean recordingEnabled) {
        this.enabledVitalSigns = enabledVitalSigns;
        this.imageOrientation = imageOrientation;
        this.imageProcessingAlwaysEnabled = imageProcessingAlwaysEnabled;
        this.measurementErrorIgnored = measurementErrorIgnored;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.recordingFolder = recordingFolder;
        this.recordingEnabled = recordingEnabled;
    }

    public EnabledVitalSigns getEnabledVitalSigns() {
        return enabledVitalSigns;
    }

    public DeviceOrientation getImageOrientation() {
        return imageOrientation;
    }

    public boolean isImageProcessingAlwaysEnabled() {
        return imageProcessingAlwaysEnabled;
    }

    public boolean isMeasurementErrorIgnored() {
        return measurementErrorIgnored;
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
    public String getRecordingPath() {
        return recordingFolder == null ? null : recordingFolder.getFullPath();
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }
}
