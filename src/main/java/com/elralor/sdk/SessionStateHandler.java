/*
 * Forwards each message's payload to a SessionInfoListener as a state change; every message it
 * gets, whatever its type, must carry a SessionState, or the cast throws.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.session.SessionInfoListener;
import com.elralor.sdk.api.session.SessionState;

public final class SessionStateHandler implements MessageSink {
    private final SessionInfoListener listener;

    public SessionStateHandler(SessionInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(AnalyticsMessage message) {
        listener.onSessionStateChange((SessionState) message.getData());
    }
}
