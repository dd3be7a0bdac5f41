/*
 * Callbacks a monitor reports to: errors as ErrorData, and licence details.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.alerts.ErrorData;

public interface MonitorListener {
    void onMonitorError(ErrorData error);

    void onLicenseDetails(LicenseDetails licenseDetails);
}
