/*
 * A typed value paired with a long flag, where T is the value's class: Integer for pulse rate,
 * BloodPressure for blood pressure.
 */
package com.elralor.sdk.api.vital_signs;

/**
 * One measured vital sign. Each VitalSignTypes flag has its own subclass.
 */
public abstract class VitalSign<T> {
    private final long type;
    private final T value;

    protected VitalSign(long type, T value) {
        this.type = type;
        this.value = value;
    }

    /**
     * The VitalSignTypes flag, or 0 for a vital sign without one.
     */
    public long getType() {
        return type;
    }

    public T getValue() {
        return value;
    }
}
