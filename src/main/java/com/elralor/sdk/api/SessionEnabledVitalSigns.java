/*
 * Holds three EnabledVitalSigns sets side by side for SessionInfoListener.onEnabledVitalSigns. It
 * only stores them: there are no getters and the sets are never combined.
 */
package com.elralor.sdk.api;

import com.elralor.sdk.session.EnabledVitalSigns;

/**
 * The vital signs a session measures: what the SDK supports, what the session asked for and what
 * the licence allows.
 */
public class SessionEnabledVitalSigns {
    private final EnabledVitalSigns sdkEnabledVitalSigns;
    private final EnabledVitalSigns sessionEnabledVitalSigns;
    private final EnabledVitalSigns licenseEnabledVitalSigns;

    /**
     * The order is SDK, session, licence; all three have the same type, so swapped arguments still
     * compile.
     */
    public SessionEnabledVitalSigns(EnabledVitalSigns sdkEnabledVitalSigns, EnabledVitalSigns sessionEnabledVitalSigns, EnabledVitalSigns licenseEnabledVitalSigns) {
        this.sdkEnabledVitalSigns = sdkEnabledVitalSigns;
        this.sessionEnabledVitalSigns = sessionEnabledVitalSigns;
        this.licenseEnabledVitalSigns = licenseEnabledVitalSigns;
    }
}
