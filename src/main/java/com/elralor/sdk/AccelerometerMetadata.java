/*
 * Serialises an accelerometer's range as a one-key JSON string; for example, a range of 8 gives
 * {"range":8}.
 */
package com.elralor.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the core is told of an accelerometer stream beside its rate.
 */
public final class AccelerometerMetadata {
    private final int range;

    public AccelerometerMetadata(int range) {
        this.range = range;
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("range", range).toString();
    }
}
