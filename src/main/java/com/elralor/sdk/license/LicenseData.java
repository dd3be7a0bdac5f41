/*
 * Groups the nine strings the native licence manager is created with into one immutable object.
 * Only code in this package can build it. It has no getters, and no argument is checked, trimmed
 * or defaulted, so nulls and empty strings are passed on exactly as given.
 */
package com.elralor.sdk.license;

/**
 * What the native licence manager is created with.
 */
final class LicenseData {
    private final String licenseKey;
    private final String productId;
    private final String deviceId;
    private final String user;
    private final String deviceModel;
    private final String packageName;
    private final String sdkVersion;
    private final String certificatesPath;
    private final String logPath;

    LicenseData(String licenseKey, String productId, String deviceId, String user, String deviceModel, String packageName, String sdkVersion, String certificatesPath, String logPath) {
        this.licenseKey = licenseKey;
        this.productId = productId;
        this.deviceId = deviceId;
        this.user = user;
        this.deviceModel = deviceModel;
        this.packageName = packageName;
        this.sdkVersion = sdkVersion;
        this.certificatesPath = certificatesPath;
        this.logPath = logPath;
    }
}
