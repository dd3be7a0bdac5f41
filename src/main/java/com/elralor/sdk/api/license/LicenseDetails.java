/*
 * Immutable licence input, in which the product id may be left out.
 */
package com.elralor.sdk.api.license;

/**
 * The licence key, and optionally the product id, the app was given.
 */
public class LicenseDetails {
    private final String licenseKey;
    private final String productId;

    public LicenseDetails(String licenseKey) {
        // The key-only form delegates with a null product id, so getProductId returns null unless
        // the two-argument constructor was used.
        this(licenseKey, null);
    }

    public LicenseDetails(String licenseKey, String productId) {
        this.licenseKey = licenseKey;
        this.productId = productId;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getProductId() {
        return productId;
    }
}
