/*
 * Adds a VitalSignConfidence to VitalSign; the type flag and value go to the base class, so
 * getType and getValue behave as for any VitalSign.
 */
package com.elralor.sdk.api.vital_signs;

/**
 * A vital sign that the core reports together with its confidence.
 */
public abstract class ConfidentVitalSign<T> extends VitalSign<T> {
    private final VitalSignConfidence confidence;

    protected ConfidentVitalSign(long type, T value, VitalSignConfidence confidence) {
        super(type, value);
        this.confidence = confidence;
    }

    public VitalSignConfidence getConfidence() {
        return confidence;
    }
}
