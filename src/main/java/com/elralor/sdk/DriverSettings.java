/*
 * Immutable pair of driver settings: a recorder value and a flag for exceptions.
 */
package com.elralor.sdk;

/**
 * Settings the core driver is created with.
 */
public final class DriverSettings {
    private final int recorderSettings;
    private final boolean exceptionsEnabled;

    public DriverSettings(int recorderSettings, boolean exceptionsEnabled) {
        this.recorderSettings = recorderSettings;
        this.exceptionsEnabled = exceptionsEnabled;
    }

    public int getRecorderSettings() {
        return recorderSettings;
    }

    public boolean isRecordingEnabled() {
        // Any non-zero value, negative ones included, counts as recording on; only 0 means off.
        return recorderSettings != 0;
    }

    public boolean isExceptionsEnabled() {
        return exceptionsEnabled;
    }
}
