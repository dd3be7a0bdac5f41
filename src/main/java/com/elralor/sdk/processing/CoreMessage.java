/*
 * Immutable tagged message. The data is held as Object, and nothing checks that it matches the
 * Type, so a reader casts by the type.
 */
package com.elralor.sdk.processing;

/**
 * A message the core queued while processing; the data's class follows the type.
 */
public final class CoreMessage {
    public enum Type {
        VITAL_SIGN, WARNING, ERROR, FALL_DETECTED, ACTIVITY_LEVEL, AMBIENCE_DATA, PAI_DATA, SNR_DATA
    }

    private final Type type;
    private final Object data;

    public CoreMessage(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
