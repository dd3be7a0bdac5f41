/*
 * Session-wide callbacks: state changes, errors and warnings as separate AlertData kinds, licence
 * information, and the vital signs enabled for the session.
 */
package com.elralor.sdk.api.session;

import com.elralor.sdk.api.SessionEnabledVitalSigns;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.license.LicenseInfo;

public interface SessionInfoListener {
    void onSessionStateChange(SessionState sessionState);

    void onError(ErrorData errorData);

    void onWarning(WarningData warningData);

    void onLicenseInfo(LicenseInfo licenseInfo);

    void onEnabledVitalSigns(SessionEnabledVitalSigns enabledVitalSigns);
}
