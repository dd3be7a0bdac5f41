/*
 * SignalProcessor calls these on whichever thread feeds it: pollMessages maps each core message
 * type to one method, stop() calls onFinalResults after it drains the queue, and onError also
 * carries the HealthMonitorExceptions the core throws while it processes frames or samples.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.fall_detection.ActivityLevelData;
import com.elralor.sdk.api.fall_detection.FallDetectionData;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.processing.AmbienceData;
import com.elralor.sdk.processing.PAIData;
import com.elralor.sdk.processing.SNRData;

/**
 * What a session hears from its processors; each call names the processor it came from.
 */
public interface ProcessorListener {
    void onVitalSign(VitalSign vitalSign, SignalProcessor sender);

    /**
     * Called once for each stop() that ends a running measurement, after the queued messages.
     */
    void onFinalResults(VitalSignsResults results, SignalProcessor sender);

    void onWarning(WarningData warning, SignalProcessor sender);

    void onError(ErrorData error, SignalProcessor sender);

    void onFallDetected(FallDetectionData data, SignalProcessor sender);

    void onActivityLevel(ActivityLevelData data, SignalProcessor sender);

    void onAmbienceData(AmbienceData data, SignalProcessor sender);

    void onPaiData(PAIData data, SignalProcessor sender);

    void onSnrData(SNRData data, SignalProcessor sender);
}
