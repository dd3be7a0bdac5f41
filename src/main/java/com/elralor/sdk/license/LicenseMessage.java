/*
 * Pairs the licence manager's error code with the licence's details. Code 0 marks a valid licence,
 * and the details are meaningful only then, so read getErrorCode before getLicenseDetails.
 */
package com.elralor.sdk.license;

import com.elralor.sdk.LicenseDetails;

/**
 * The licence manager's answer: an error code (0 when the licence is valid) and, when valid, the
 * licence's details.
 */
public final class LicenseMessage {
    private final int errorCode;
    private final LicenseDetails licenseDetails;

    public LicenseMessage(int errorCode, LicenseDetails licenseDetails) {
        this.errorCode = errorCode;
        this.licenseDetails = licenseDetails;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public LicenseDetails getLicenseDetails() {
        return licenseDetails;
    }
}
