/*
 * Passes each message's payload to SessionInfoListener.onEnabledVitalSigns without checking the
 * message type; a payload that is not SessionEnabledVitalSigns makes the cast throw
 * ClassCastException.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.SessionEnabledVitalSigns;
import com.elralor.sdk.api.session.SessionInfoListener;

public final class EnabledVitalSignsHandler implements MessageSink {
    private final SessionInfoListener listener;

    public EnabledVitalSignsHandler(SessionInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(AnalyticsMessage message) {
        listener.onEnabledVitalSigns((SessionEnabledVitalSigns) message.getData());
    }
}
