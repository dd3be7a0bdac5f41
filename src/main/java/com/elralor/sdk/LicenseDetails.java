/*
 * Immutable snapshot of a valid licence: how it was activated, its usage and the vital signs it
 * enables, each returned as stored. A separate LicenseDetails type exists in api.license, and the
 * Kotlin analytics events import that one, not this one.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.license.LicenseActivationInfo;
import com.elralor.sdk.api.license.LicenseUsageInfo;
import com.elralor.sdk.session.EnabledVitalSigns;

/**
 * A valid licence as the licence manager reports it.
 */
public final class LicenseDetails {
    private final LicenseActivationInfo activationInfo;
    private final LicenseUsageInfo usageInfo;
    private final EnabledVitalSigns enabledVitalSigns;

    public LicenseDetails(LicenseActivationInfo activationInfo, LicenseUsageInfo usageInfo, EnabledVitalSigns enabledVitalSigns) {
        this.activationInfo = activationInfo;
        this.usageInfo = usageInfo;
        this.enabledVitalSigns = enabledVitalSigns;
    }

    public LicenseActivationInfo getActivationInfo() {
        return activationInfo;
    }

    public LicenseUsageInfo getUsageInfo() {
        return usageInfo;
    }

    public EnabledVitalSigns getEnabledVitalSigns() {
        return enabledVitalSigns;
    }
}
