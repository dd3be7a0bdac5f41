/*
 * Typed reads over an untyped options map: each getter checks the stored value's runtime class and
 * returns the caller's default when the class does not match.
 */
package com.elralor.sdk;

import java.util.Map;

/**
 * The options map a builder was given, read with a default for each missing or mistyped value.
 */
public final class DeviceOptions {
    /**
     * Kept by reference, not copied, so later changes to the caller's map show through; a null map
     * makes every getter throw.
     */
    private final Map<String, ?> options;

    public DeviceOptions(Map<String, ?> options) {
        this.options = options;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = options.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = options.get(key);
        // Any Number is narrowed: 2.9 reads as 2, and 3000000000L wraps to -1294967296.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        Object value = options.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
