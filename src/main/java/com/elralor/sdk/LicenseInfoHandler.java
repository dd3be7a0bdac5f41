/*
 * Forwards each message's payload to SessionInfoListener.onLicenseInfo without checking the
 * message type; a payload that is not LicenseInfo fails the cast.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.license.LicenseInfo;
import com.elralor.sdk.api.session.SessionInfoListener;

public final class LicenseInfoHandler implements MessageSink {
    private final SessionInfoListener listener;

    public LicenseInfoHandler(SessionInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(AnalyticsMessage message) {
        listener.onLicenseInfo((LicenseInfo) message.getData());
    }
}
