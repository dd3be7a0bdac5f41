/*
 * Pairs activation and usage information for SessionInfoListener.onLicenseInfo.
 */
package com.elralor.sdk.api.license;

public class LicenseInfo {
    private final LicenseActivationInfo licenseActivationInfo;
    /**
     * Stored but exposed by no getter; only the activation info can be read back.
     */
    private final LicenseUsageInfo licenseUsageInfo;

    public LicenseInfo(LicenseActivationInfo licenseActivationInfo, LicenseUsageInfo licenseUsageInfo) {
        this.licenseActivationInfo = licenseActivationInfo;
        this.licenseUsageInfo = licenseUsageInfo;
    }

    public LicenseActivationInfo getLicenseActivationInfo() {
        return licenseActivationInfo;
    }
}
