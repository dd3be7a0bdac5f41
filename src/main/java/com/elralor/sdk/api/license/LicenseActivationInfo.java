/*
 * Holds the activation ID, returned by LicenseInfo.getLicenseActivationInfo.
 */
package com.elralor.sdk.api.license;

public class LicenseActivationInfo {
    private final String activationID;

    public LicenseActivationInfo(String activationID) {
        this.activationID = activationID;
    }

    public String getActivationID() {
        return activationID;
    }
}
