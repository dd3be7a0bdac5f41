/*
 * Serialises the gyroscope range to a one-field JSON object; for example, range 2000 gives
 * {"range":2000}.
 */
package com.elralor.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the core is told of a gyroscope stream beside its rate.
 */
public final class GyroscopeMetadata {
    private final int range;

    public GyroscopeMetadata(int range) {
        this.range = range;
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("range", range).toString();
    }
}
