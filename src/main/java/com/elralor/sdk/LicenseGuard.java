/*
 * Static checks for optional dependencies, answered by whether a marker class from each one can be
 * found.
 */
package com.elralor.sdk;

/**
 * Tells whether an optional library the SDK relies on is present. It checks no licence: PPG-device
 * sessions and scans need the BLE vendor library, analytics needs the analytics library.
 */
public final class LicenseGuard {
    private LicenseGuard() {
    }

    public static boolean isSessionBuildAllowed() {
        return isPresent("com.polar.sdk.api.PolarBleApi");
    }

    public static boolean isAnalyticsAllowed() {
        return isPresent("com.segment.analytics.kotlin.core.Analytics");
    }

    private static boolean isPresent(String className) {
        try {
            // Passing false finds the class without running its static initialisers, and the
            // lookup uses this class's own loader; an absent class gives false.
            Class.forName(className, false, LicenseGuard.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
