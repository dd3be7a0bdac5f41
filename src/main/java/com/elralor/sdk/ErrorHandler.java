/*
 * Routes alert messages to a SessionInfoListener, sending ERROR payloads to onError as ErrorData.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.session.SessionInfoListener;

public final class ErrorHandler implements MessageSink {
    private final SessionInfoListener listener;

    public ErrorHandler(SessionInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(AnalyticsMessage message) {
        // Every type other than ERROR is treated as a warning, so the payload must then be
        // WarningData or the cast fails.
        if (message.getType() == MessageType.ERROR) {
            listener.onError((ErrorData) message.getData());
        } else {
            listener.onWarning((WarningData) message.getData());
        }
    }
}
