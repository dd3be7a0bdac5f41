/*
 * Forwards the development-only analytics messages of a session to a DevelopmentListener, choosing
 * the callback by message type and casting the payload to that callback's parameter type.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.fall_detection.ActivityLevelData;
import com.elralor.sdk.internal.MeasurementInfo;
import com.elralor.sdk.processing.AmbienceData;
import com.elralor.sdk.processing.PAIData;
import com.elralor.sdk.processing.SNRData;
import com.elralor.sdk.session.DevelopmentListener;

public final class DevelopmentHandler implements MessageSink {
    private final DevelopmentListener listener;

    public DevelopmentHandler(DevelopmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(AnalyticsMessage message) {
        // Each case assumes the payload matches its type. Any type not listed here is passed on as
        // ActivityLevelData, and a payload of another class makes the cast throw
        // ClassCastException.
        switch (message.getType()) {
            case MEASUREMENT_START:
                listener.onMeasurementStart((MeasurementInfo) message.getData());
                break;
            case SNR_DATA:
                listener.onSnrData((SNRData) message.getData());
                break;
            case PAI_DATA:
                listener.onPaiData((PAIData) message.getData());
                break;
            case AMBIENCE_DATA:
                listener.onAmbienceData((AmbienceData) message.getData());
                break;
            default:
                listener.onActivityLevel((ActivityLevelData) message.getData());
        }
    }
}
