/*
 * Static factory that gives each caller a new ProcessingMonitor bound to the given licence driver.
 */
package com.elralor.sdk;

public final class MonitorFactory {
    private MonitorFactory() {
    }

    public static ProcessingMonitor create(LicenseDriver licenseDriver) {
        return new ProcessingMonitor(licenseDriver);
    }
}
