/*
 * Wraps a flag-to-VitalSign map; getResult(VitalSignTypes.BLOOD_PRESSURE), for example, yields the
 * blood-pressure entry if one is present.
 */
package com.elralor.sdk.api.vital_signs;

import java.util.Map;

/**
 * Final results of one measurement, keyed by VitalSignTypes flag.
 */
public class VitalSignsResults {
    private final long measurementDuration;
    private final Map<Long, VitalSign> results;

    public VitalSignsResults(long measurementDuration, Map<Long, VitalSign> results) {
        this.measurementDuration = measurementDuration;
        // The map is stored as passed, not copied, so later changes by its owner show through
        // getResult.
        this.results = results;
    }

    /**
     * Null when the measurement produced no value of that type.
     */
    public VitalSign getResult(long type) {
        return results.get(type);
    }

    public long getMeasurementDuration() {
        return measurementDuration;
    }
}
