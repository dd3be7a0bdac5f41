/*
 * Reads each option from DeviceOptions when its getter is called; nothing is cached in this class.
 * The second argument of each lookup is the fallback given for that key.
 */
package com.elralor.sdk;

/**
 * The options of one build. Each option's key is its getter's name without "get" or "is".
 */
public final class SessionConfig {
    private final DeviceOptions deviceOptions;

    public SessionConfig(DeviceOptions deviceOptions) {
        this.deviceOptions = deviceOptions;
    }

    public DeviceOptions getDeviceOptions() {
        return deviceOptions;
    }

    /**
     * Never null: an empty name puts the session in the app's files directory itself.
     */
    public String getSessionFolderName() {
        return deviceOptions.getString("sessionFolderName", "");
    }

    public String getActivationId() {
        // Falls back to null, unlike sessionFolderName.
        return deviceOptions.getString("activationId", null);
    }

    /**
     * The core records only where the session records, into the measurement folders it makes.
     */
    public DriverSettings getProcessingSettings(boolean sessionRecords) {
        // When sessionRecords is false, the recorder flags are forced to 0 whatever
        // recorderSettings holds; with recorderSettings 3 and sessionRecords true, the driver gets
        // 3. exceptionsEnabled is passed through in both cases.
        return new DriverSettings(sessionRecords ? getRecorderSettings() : 0, deviceOptions.getBoolean("exceptionsEnabled", false));
    }

    /**
     * The free space, in megabytes, a recording measurement needs to start.
     */
    public int getSensorConfig() {
        // Uses the same megabyte unit as the minimumFreeMegabytes parameter of
        // RecorderFactory.create.
        return deviceOptions.getInt("sensorConfig", 100);
    }

    /**
     * The core's recorder flags; 0 records nothing.
     */
    public int getRecorderSettings() {
        return deviceOptions.getInt("recorderSettings", 0);
    }

    public boolean isAutoStart() {
        return deviceOptions.getBoolean("autoStart", false);
    }

    public boolean isMeasurementEnabled() {
        return deviceOptions.getBoolean("measurementEnabled", false);
    }

    public boolean isFallDetectionEnabled() {
        return deviceOptions.getBoolean("fallDetectionEnabled", false);
    }

    public boolean isRawDataLoggingEnabled() {
        return deviceOptions.getBoolean("rawDataLoggingEnabled", false);
    }

    public boolean isDebugOutputEnabled() {
        return deviceOptions.getBoolean("debugOutputEnabled", false);
    }

    public boolean isCsvLogging() {
        return deviceOptions.getBoolean("csvLogging", false);
    }

    public boolean isBatteryMonitored() {
        return deviceOptions.getBoolean("batteryMonitored", false);
    }

    public int getSampleRate() {
        // Falls back to 30 when the options hold no sampleRate.
        return deviceOptions.getInt("sampleRate", 30);
    }

    public boolean isVerbose() {
        return deviceOptions.getBoolean("verbose", false);
    }
}
