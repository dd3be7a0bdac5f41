/*
 * Immutable record of a started measurement, of the type DevelopmentListener.onMeasurementStart
 * receives. The constructor keeps references rather than copies, so the parameters map is the
 * caller's own object and later changes to it show through getParameters. The map is raw, so keys
 * and values come back as Object and the reader must cast them.
 */
package com.elralor.sdk.internal;

import java.util.Map;

/**
 * A started measurement: its start time, name, requested duration in seconds, folder (null
 * without recording) and the parameters it was started with.
 */
public final class MeasurementInfo {
    private final long measurementTimestamp;
    private final String measurementName;
    /**
     * Seconds as requested at start, not the time actually measured.
     */
    private final long measurementDuration;
    private final MeasurementFolder measurementFolder;
    private final Map parameters;

    public MeasurementInfo(long measurementTimestamp, String measurementName, long measurementDuration, MeasurementFolder measurementFolder, Map parameters) {
        this.measurementTimestamp = measurementTimestamp;
        this.measurementName = measurementName;
        this.measurementDuration = measurementDuration;
        this.measurementFolder = measurementFolder;
        this.parameters = parameters;
    }

    public long getMeasurementTimestamp() {
        return measurementTimestamp;
    }

    public String getMeasurementName() {
        return measurementName;
    }

    public long getMeasurementDuration() {
        return measurementDuration;
    }

    public MeasurementFolder getMeasurementFolder() {
        return measurementFolder;
    }

    public Map getParameters() {
        return parameters;
    }
}
