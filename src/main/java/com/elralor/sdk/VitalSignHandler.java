/*
 * Routes analytics messages to a VitalSignsListener: VITAL_SIGN data goes to onVitalSign, and
 * every other type is taken as the end of the measurement.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignsListener;
import com.elralor.sdk.session.MeasurementResults;

public final class VitalSignHandler implements MessageSink {
    private final VitalSignsListener listener;

    public VitalSignHandler(VitalSignsListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(AnalyticsMessage message) {
        if (message.getType() == MessageType.VITAL_SIGN) {
            listener.onVitalSign((VitalSign) message.getData());
        } else {
            // Any non-VITAL_SIGN message must carry MeasurementResults, or the cast throws
            // ClassCastException.
            listener.onFinalResults(((MeasurementResults) message.getData()).getVitalSignsResults());
        }
    }
}
