/*
 * Reads the battery capacity property at start() and again at stop(), and returns the change as
 * text. stop() uses whatever start() stored, so calling it without start() reports a starting
 * level of 0; for example, levels of 80 and 78 give "battery 80% to 78% over a <mode>
 * measurement".
 */
package com.elralor.sdk;

import android.os.BatteryManager;

import com.elralor.sdk.session.MeasurementMode;

/**
 * Reads the battery level, in percent, at the start and at the end of a measurement.
 */
public final class BatteryMonitor {
    private final MeasurementMode measurementMode;
    private final BatteryManager batteryManager;
    private int startLevel;

    public BatteryMonitor(MeasurementMode measurementMode, BatteryManager batteryManager) {
        this.measurementMode = measurementMode;
        this.batteryManager = batteryManager;
    }

    public void start() {
        startLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Describes the battery use since start().
     */
    public String stop() {
        int endLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return "battery " + startLevel + "% to " + endLevel + "% over a " + measurementMode + " measurement";
    }
}
