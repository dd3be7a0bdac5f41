/*
 * Holds the camera's per-frame values; the map is not copied in or out, so toMap exposes the
 * stored map itself.
 */
package com.elralor.sdk;

import java.util.Map;

/**
 * What the camera reported with a frame, as named values.
 */
public final class FrameMetadata {
    private final Map<String, Object> values;

    public FrameMetadata(Map<String, Object> values) {
        this.values = values;
    }

    public Map<String, Object> toMap() {
        return values;
    }
}
