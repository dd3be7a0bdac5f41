package com.elralor.sdk.api.license;

/**
 * What the licence server reports of the licence's use.
 */
public class LicenseUsageInfo {
}
