/*
 * Delivers each message's payload to FallDetectionListener.onFallDetected without checking the
 * message type; a payload that is not FallDetectionData makes the cast throw ClassCastException.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.fall_detection.FallDetectionData;
import com.elralor.sdk.api.fall_detection.FallDetectionListener;

public final class FallDetectionHandler implements MessageSink {
    private final FallDetectionListener listener;

    public FallDetectionHandler(FallDetectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(AnalyticsMessage message) {
        listener.onFallDetected((FallDetectionData) message.getData());
    }
}
