/*
 * Bridges a session to an SDKDriver. startMeasurement records the request and the sensor;
 * processFrame and the three sample methods push data into the core and then drain its message
 * queue to the ProcessorListener; stop() drains once more before the final results; terminate()
 * shuts the core down. A refusal from the core during processing becomes an onError call instead
 * of an exception.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.fall_detection.ActivityLevelData;
import com.elralor.sdk.api.fall_detection.FallDetectionData;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.internal.MeasurementFolder;
import com.elralor.sdk.processing.AmbienceData;
import com.elralor.sdk.processing.CoreMessage;
import com.elralor.sdk.processing.CoreProcessResult;
import com.elralor.sdk.processing.PAIData;
import com.elralor.sdk.processing.SNRData;
import com.elralor.sdk.session.EnabledVitalSigns;

/**
 * Runs measurements on one core driver. Frames and samples go to the core, and after each the
 * messages the core queued are passed to the listener. stop() delivers the final results.
 */
public class SignalProcessor {
    private final SDKDriver driver;
    /**
     * Volatile, and read into a local before each call, so a setListener from another thread never
     * leaves a dispatch holding null.
     */
    private volatile ProcessorListener listener;
    /**
     * Non-null only between a successful startMeasurement and the next stop or terminate.
     */
    private MeasurementStartRequest request;
    /**
     * Tags every frame sent to the core; stays null until the first startMeasurement.
     */
    private String sensorId;

    SignalProcessor(SDKDriver driver) {
        this.driver = driver;
    }

    public void setListener(ProcessorListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a measurement on the given sensor and returns its start time in epoch milliseconds.
     * A refusal from the core is thrown as HealthMonitorException.
     */
    public long startMeasurement(MeasurementFolder folder, EnabledVitalSigns enabledVitalSigns, String sensorId, DetectionSet detectionSet) {
        MeasurementStartRequest startRequest = new MeasurementStartRequest(folder, enabledVitalSigns);
        // Called before the fields are set: if the core throws, request and sensorId keep their
        // old values and the exception reaches the caller.
        driver.startMeasurement(startRequest, 0);
        this.sensorId = sensorId;
        this.request = startRequest;
        return System.currentTimeMillis();
    }

    /**
     * Ends the running measurement, if any, and reports its final results.
     */
    public void stop() {
        MeasurementStartRequest startRequest = request;
        if (startRequest == null) {
            return;
        }
        // Cleared before the core is asked, so a second stop returns at once.
        request = null;
        VitalSignsResults results = driver.stopMeasurement(startRequest.getEnabledVitalSigns(), startRequest.getMeasurement().getGuid(), startRequest.getTimeZone().getOffset());
        // Messages the core queued while stopping reach the listener before the final results.
        pollMessages();
        ProcessorListener current = listener;
        if (current != null) {
            current.onFinalResults(results, this);
        }
    }

    public void terminate() {
        // Cleared first, so a later stop does not ask a terminated core for results.
        request = null;
        driver.terminateCore();
        driver.terminate();
    }

    public CoreProcessResult processFrame(ImageFrame frame) {
        try {
            // Uses the sensorId of the last startMeasurement, which is null before any start.
            CoreProcessResult result = driver.processImage(new MeasurementImage(sensorId, frame.getRotatedImage(), frame.getTimestamp(), null));
            pollMessages();
            return result;
        } catch (HealthMonitorException e) {
            // On a refusal the queue is not drained, and null is returned after onError.
            reportError(e);
            return null;
        }
    }

    public void processPpgSamples(PpgSample[] samples, String sensorId) {
        double[][] data = new double[samples.length][];
        for (int i = 0; i < samples.length; i++) {
            // Row layout is timestamp, value, secondaryValue; two samples give a 2 by 3 array.
            data[i] = new double[]{samples[i].getTimestamp(), samples[i].getValue(), samples[i].getSecondaryValue()};
        }
        processData(sensorId, data);
    }

    public void processAuxSamples(GyroscopeSample[] samples, String sensorId) {
        double[][] data = new double[samples.length][];
        for (int i = 0; i < samples.length; i++) {
            // Row layout is timestamp, x, y, z, the same as in processMotionSamples.
            data[i] = new double[]{samples[i].getTimestamp(), samples[i].getX(), samples[i].getY(), samples[i].getZ()};
        }
        processData(sensorId, data);
    }

    public void processMotionSamples(AccelerometerSample[] samples, String sensorId) {
        double[][] data = new double[samples.length][];
        for (int i = 0; i < samples.length; i++) {
            data[i] = new double[]{samples[i].getTimestamp(), samples[i].getX(), samples[i].getY(), samples[i].getZ()};
        }
        processData(sensorId, data);
    }

    /**
     * The chunk's timestamp is its first sample's; an empty chunk is not sent.
     */
    private void processData(String sensorId, double[][] data) {
        // This early return is what makes data[0][0] below safe.
        if (data.length == 0) {
            return;
        }
        try {
            // Uses the sensorId parameter, not the field that startMeasurement sets.
            driver.processPPGData(new PPGDataChunk(sensorId, data, data[0][0]));
            pollMessages();
        } catch (HealthMonitorException e) {
            reportError(e);
        }
    }

    private void reportError(HealthMonitorException e) {
        ProcessorListener current = listener;
        if (current != null) {
            // Passes the exception's own domain and code instead of deriving the domain through
            // SdkUtils.getErrorDomain.
            current.onError(new ErrorData(e.getDomain(), e.getErrorCode()), this);
        }
    }

    private void pollMessages() {
        // Drains until pollMessage returns null; with no listener, each message is still taken off
        // the queue and dropped.
        for (CoreMessage message = driver.pollMessage(); message != null; message = driver.pollMessage()) {
            // Read again for each message, so a listener set or cleared mid-drain applies from the
            // next message on.
            ProcessorListener current = listener;
            if (current == null) {
                continue;
            }
            Object data = message.getData();
            // Each payload is cast to the type its message type names; a message type without a
            // case here is dropped.
            switch (message.getType()) {
                case VITAL_SIGN:
                    current.onVitalSign((VitalSign) data, this);
                    break;
                case WARNING:
                    current.onWarning((WarningData) data, this);
                    break;
                case ERROR:
                    current.onError((ErrorData) data, this);
                    break;
                case FALL_DETECTED:
                    current.onFallDetected((FallDetectionData) data, this);
                    break;
                case ACTIVITY_LEVEL:
                    current.onActivityLevel((ActivityLevelData) data, this);
                    break;
                case AMBIENCE_DATA:
                    current.onAmbienceData((AmbienceData) data, this);
                    break;
                case PAI_DATA:
                    current.onPaiData((PAIData) data, this);
                    break;
                case SNR_DATA:
                    current.onSnrData((SNRData) data, this);
                    break;
            }
        }
    }
}
