/*
 * SignalProcessor drives this core: startMeasurement comes before frames or samples, pollMessage
 * is drained after each call, stopMeasurement returns the results, and terminateCore and then
 * terminate shut it down.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.processing.CoreMessage;
import com.elralor.sdk.processing.CoreProcessResult;
import com.elralor.sdk.session.EnabledVitalSigns;

/**
 * The core that measures: it takes frames and samples and queues messages for pollMessage.
 */
public interface SDKDriver {
    void startMeasurement(MeasurementStartRequest request, long timeout);

    /**
     * SignalProcessor passes the vital signs, measurement GUID and time-zone offset of its start
     * request.
     */
    VitalSignsResults stopMeasurement(EnabledVitalSigns activeVitalSigns, String measurementGuid, long timeZone);

    CoreProcessResult processImage(MeasurementImage measurementImage);

    void processPPGData(PPGDataChunk ppgData);

    /**
     * The next queued message, or null when there is none.
     */
    CoreMessage pollMessage();

    void terminateCore();

    void terminate();
}
