/*
 * Wraps one ConfidenceLevel, which ConfidentVitalSign subclasses carry alongside their value.
 */
package com.elralor.sdk.api.vital_signs;

public class VitalSignConfidence {
    private final ConfidenceLevel level;

    public VitalSignConfidence(ConfidenceLevel level) {
        this.level = level;
    }

    public ConfidenceLevel getLevel() {
        return level;
    }
}
