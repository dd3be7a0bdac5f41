/*
 * Runs one measurement session as a state machine: INITIALIZING until the camera reports ready,
 * then READY, STARTING, PROCESSING and STOPPING, and back to READY, ending in TERMINATING and
 * TERMINATED. All state changes go through setState under stateLock, and each change posts a
 * SESSION_STATE event. Camera frames are queued to a handler on the image thread, and that handler
 * passes them to a raw or a processing consumer, chosen by the current state. Public start, stop
 * and terminate calls check what they can on the caller's thread and hand the rest to short-lived
 * threads. Camera, processor and monitor errors record lastErrorCode and stop the measurement, and
 * onFinalResults returns to READY with that code attached.
 */
package com.elralor.sdk.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.SessionEnabledVitalSigns;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.fall_detection.ActivityLevelData;
import com.elralor.sdk.api.fall_detection.FallDetectionData;
import com.elralor.sdk.api.images.ImageData;
import com.elralor.sdk.api.license.LicenseInfo;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.ImageFrame;
import com.elralor.sdk.StartValidator;
import com.elralor.sdk.ProcessorListener;
import com.elralor.sdk.AnalyticsMessage;
import com.elralor.sdk.internal.MeasurementFolder;
import com.elralor.sdk.internal.MeasurementInfo;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.ProcessingMonitor;
import com.elralor.sdk.CameraListener;
import com.elralor.sdk.TorchController;
import com.elralor.sdk.processing.AmbienceData;
import com.elralor.sdk.processing.CoreProcessResult;
import com.elralor.sdk.processing.PAIData;
import com.elralor.sdk.processing.SNRData;
import com.elralor.sdk.MessageType;
import com.elralor.sdk.SignalProcessor;
import com.elralor.sdk.SessionOptions;
import com.elralor.sdk.CameraPipeline;
import com.elralor.sdk.MonitorListener;
import com.elralor.sdk.LicenseDetails;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Drives one measurement session through its states. Camera, processor and license callbacks arrive
 * here, frames are handled on a dedicated thread, and every outcome is posted to the event bus.
 */
abstract class BaseSession
        implements CameraListener,
        ProcessorListener,
        MonitorListener {

    private final ProcessingMonitor monitor;
    protected final SessionOptions config;
    private SignalProcessor processor;
    private final StartValidator validator;
    private final TorchController torch;
    private HandlerThread handlerThread;
    /**
     * Consumer used while PROCESSING, or in every state when image processing is configured as
     * always enabled.
     */
    private final ImageConsumer processedHandler = new ProcessedImageHandler();
    /**
     * Consumer used in every other state; it posts frames without processing them.
     */
    private final ImageConsumer rawHandler = new RawImageHandler();
    /**
     * Guards reads and writes of state and the consumer swap that goes with each state change.
     */
    private final Object stateLock = new Object();
    /**
     * Held by runMeasurement, doStop and doTerminate so that starting, stopping and terminating
     * never interleave.
     */
    private final Object terminateLock = new Object();
    private SessionHandler handler;
    /**
     * Set by each reported error, cleared when a measurement starts, and attached to the final
     * results.
     */
    private Integer lastErrorCode;
    /**
     * Posts the auto-stop on the image thread; cancelTimers removes the pending stop and clears
     * this field.
     */
    private Handler delayHandler;
    private CameraPipeline camera;
    private SessionState state;
    protected final EventDispatcher eventBus;
    /**
     * Passed unchanged into the MeasurementInfo of each MEASUREMENT_START event.
     */
    protected Map measurementParams;
    /**
     * When null, each measurement gets a generated name instead.
     */
    protected String measurementName;

    BaseSession(CameraPipeline camera, SignalProcessor processor, ProcessingMonitor monitor, EventDispatcher eventBus, StartValidator validator, TorchController torch, SessionOptions config) {
        this.camera = camera;
        this.processor = processor;
        this.monitor = monitor;
        this.eventBus = eventBus;
        this.validator = validator;
        this.torch = torch;
        this.config = config;

        init();
    }

    /**
     * A repeated state returns early, so no duplicate SESSION_STATE event is posted. During init
     * the first call runs before the handler exists, so its consumer stays null until onReady, and
     * frames that arrive earlier are dropped. For example, PROCESSING selects processedHandler,
     * while READY selects rawHandler unless processing is always enabled.
     */
    private void setState(SessionState sessionState) {
        synchronized (stateLock) {
            if (sessionState == state)
                return;

            if (handler != null)
                handler.setListener((sessionState == SessionState.PROCESSING || config.isImageProcessingAlwaysEnabled()) ? processedHandler : rawHandler);

            state = sessionState;
            eventBus.dispatch(new AnalyticsMessage(MessageType.SESSION_STATE, sessionState));
        }
    }

    private void notifyLicenseInfo(LicenseDetails license) {
        LicenseInfo info = new LicenseInfo(
                license.getActivationInfo(),
                license.getUsageInfo());
        eventBus.dispatch(new AnalyticsMessage(MessageType.LICENSE_INFO, info));
    }

    private void scheduleAutoStop(long timeout) {
        // The auto-stop fires on the session's image thread, which lives as long as the session,
        // so start_thread can end once the start is done.
        delayHandler = new Handler(handlerThread.getLooper());
        // The timeout is in seconds, so 60 becomes a 60000 ms delay.
        delayHandler.postDelayed(this::onAutoStopTimeout, timeout * 1000);
    }

    /**
     * Runs on the caller's thread. A session that is not READY throws SESSION 6004. A timeout
     * outside the inclusive range from minimum to maximum duration throws INITIALIZATION 7002;
     * with a range of 20 to 180, both 20 and 180 pass, while 19 and 181 throw.
     */
    private void checkStartPreconditions(long timeout) {
        if (getState() != SessionState.READY)
            throw new HealthMonitorException("SESSION", 6004);

        if (timeout < config.getMinDuration() || timeout > config.getMaxDuration())
            throw new HealthMonitorException("INITIALIZATION", 7002);

        validator.validate();
    }

    private void init() {
        setState(SessionState.INITIALIZING);

        handlerThread = new HandlerThread("ImageProcessingThread");
        handlerThread.start();

        // The handler is created before the camera gets this listener and is started, so frames
        // from the camera always find a queue.
        handler = new SessionHandler(this, handlerThread.getLooper());

        // All three listeners are registered before camera and monitor start, so their first
        // callbacks are not lost.
        camera.addListener(this);
        processor.setListener(this);
        monitor.setListener(this);

        camera.start();
        monitor.start();
    }

    private void onAutoStopTimeout() {
        // If an error or a manual stop already ended the measurement, the timer does nothing.
        if (getState() == SessionState.PROCESSING)
            doStop();
    }

    private void doTerminate() {
        synchronized (terminateLock) {
            // A second terminate, or one that arrives during terminating, returns without doing
            // anything.
            if (getState() == SessionState.TERMINATED
                    || getState() == SessionState.TERMINATING)
                return;

            setState(SessionState.TERMINATING);

            if (camera != null) {
                camera.removeListener(this);
                camera.stop();
            }

            if (processor != null) {
                // The processor listener is cleared before terminate, so no more processor callbacks
                // reach this session.
                processor.setListener(null);
                processor.terminate();
            }
            if (monitor != null) {
                monitor.terminate();
            }

            // Turns the torch off even if no measurement was running.
            stopTorch2();
            // This nulls processor and camera, so it must come after they are stopped above.
            releaseResources();

            setState(SessionState.TERMINATED);
        }
    }

    private void doStop() {
        synchronized (terminateLock) {
            SessionState curState = getState();
            // Any other state is ignored here; stop() has already rejected those states on the
            // caller's thread, but the state is checked again under the lock because it may have
            // changed since.
            if (curState == SessionState.STARTING || curState == SessionState.PROCESSING) {
                // STOPPING is set before processor.stop. READY is restored later by onFinalResults.
                finishWith(SessionState.STOPPING);
                try {
                    processor.stop();
                } catch (HealthMonitorException e) {
                    // A failed processor stop is reported as an ERROR and is not rethrown.
                    eventBus.dispatch(new AnalyticsMessage(MessageType.ERROR, new ErrorData(e.getDomain(), e.getErrorCode())));
                }
                // The camera leaves measurement mode even when the processor stop failed.
                if (camera != null)
                    camera.setMeasurementActive(false);
            }
        }
    }

    private void cancelTimers() {
        if (delayHandler != null)
            delayHandler.removeCallbacksAndMessages(null);
        delayHandler = null;
    }

    /**
     * The folder path combines the recording path with the measurement name. File.mkdirs also
     * returns false when the directory already exists, so reusing a name throws RECORDER 5001 as
     * well.
     */
    private MeasurementFolder createFolder(String measurementName) {
        MeasurementFolder folder = null;

        // With recording disabled the folder stays null. It is passed on as null to the processor
        // and to MeasurementInfo.
        if (config.isRecordingEnabled()) {
            folder = new MeasurementFolder(config.getRecordingPath(), measurementName);

            File f = new File(folder.getFullPath());
            if (!f.mkdirs()) {
                throw new HealthMonitorException("RECORDER", 5001);
            }
        }

        return folder;
    }

    private void startMeasurement(long timeout) {
        runMeasurement(timeout);
    }

    private void finishWith(SessionState endState) {
        // Cancelling the auto-stop first keeps it from firing after the session has left
        // PROCESSING; the state change then switches frames back to the raw consumer.
        cancelTimers();
        stopTorch2();
        setState(endState);
    }

    private void notifyEnabledVitalSigns(EnabledVitalSigns enabled) {
        // Combines the configured vital signs with the set enabled by the license into a single
        // ENABLED_VITAL_SIGNS event.
        SessionEnabledVitalSigns message = new SessionEnabledVitalSigns(
                config.getEnabledVitalSigns(),
                config.getEnabledVitalSigns(),
                enabled);
        eventBus.dispatch(new AnalyticsMessage(MessageType.ENABLED_VITAL_SIGNS, message));
    }

    /**
     * Releases the resources allocated for the session (handler, thread, processor, camera)
     */
    private void releaseResources() {
        if (handler != null) {
            // Drops frames still queued for the image thread, so none are processed after
            // termination.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        processor = null;
        camera = null;

        // Runs after handlerThread is gone, so the auto-stop can no longer be posted.
        cancelTimers();
    }

    private void runMeasurement(long timeout) {
        synchronized (terminateLock) {
            // A stop or terminate that came first wins: nothing is started, and a stopped start
            // returns to READY.
            if (getState() != SessionState.STARTING) {
                if (getState() == SessionState.STOPPING)
                    setState(SessionState.READY);
                return;
            }
            // Message code 0 is the frame message posted by onImage, so frames queued before the
            // start are discarded.
            handler.removeMessages(0);
            // Clears an error from a previous run so it is not attached to the new results.
            lastErrorCode = null;

            try {
                camera.setMeasurementActive(true);
                String name = measurementName;
                if (measurementName == null)
                    name = SessionUtils.createMeasurementName();
                // Throws before the processor is touched if the recording folder cannot be made;
                // the catch below then reports the error.
                MeasurementFolder folder = createFolder(name);
                long startTime = processor.startMeasurement(folder,
                        config.getEnabledVitalSigns(),
                        camera.getCameraInfo(),
                        null);

                // PROCESSING is set only after the processor accepted the measurement. This also
                // switches frames to the processing path.
                setState(SessionState.PROCESSING);
                eventBus.dispatch(new AnalyticsMessage(MessageType.MEASUREMENT_START,
                        new MeasurementInfo(
                                startTime,
                                name,
                                timeout,
                                folder,
                                measurementParams)));

                // The auto-stop is armed only after MEASUREMENT_START is posted, and its countdown
                // starts here rather than at the start call.
                scheduleAutoStop(timeout);
                startTorch2();
            } catch (HealthMonitorException e) {
                // Any start failure returns the session to READY, with the camera out of
                // measurement mode, and reports the error instead of throwing.
                camera.setMeasurementActive(false);
                setState(SessionState.READY);
                eventBus.dispatch(new AnalyticsMessage(MessageType.ERROR, new ErrorData(e.getDomain(), e.getErrorCode())));
            }
        }
    }

    protected void stopTorch2() {
        if (torch != null)
            torch.stopTorch();
    }

    protected void startTorch2() {
        if (torch != null)
            torch.startTorch();
    }

    /**
     * Called on the image thread for each processable frame that the processor returned a non-null
     * result for; the subclass builds the image posted as the IMAGE event.
     */
    protected abstract ImageData processImage(ImageFrame imageFrame, CoreProcessResult processResult);

    @Override
    public void onReady() {
        setState(SessionState.READY);
    }

    @Override
    public void onImage(ImageFrame imageFrame) {
        // Called by the camera; the frame is only queued here and handled later on the image
        // thread. After termination the handler is null and the frame is dropped.
        Message message = new Message();

        message.what = 0;
        message.obj = imageFrame;
        if (handler != null)
            handler.sendMessage(message);
    }

    @Override
    public void onError(ErrorData e) {
        // Code 48002 is ignored outside PROCESSING. Code 1501 is turned into a CAMERA warning and
        // does not stop the measurement. Any other code is recorded, reported and stops the
        // measurement on the calling thread.
        if (e.getCode() == 48002 && getState() != SessionState.PROCESSING)
            return;
        if (e.getCode() == 1501) {
            eventBus.dispatch(new AnalyticsMessage(MessageType.WARNING, new WarningData("CAMERA", 1501)));
            return;
        }
        lastErrorCode = e.getCode();
        eventBus.dispatch(new AnalyticsMessage(MessageType.ERROR, e));
        doStop();
    }
    @Override
    public void onWarning(WarningData w, SignalProcessor sender) {
        eventBus.dispatch(new AnalyticsMessage(MessageType.WARNING, w));
    }


    @Override
    public void onError(ErrorData e, SignalProcessor sender) {
        // When the configuration says so, MEASUREMENT-domain errors are dropped without stopping;
        // errors from other domains still stop the measurement.
        if (config.isMeasurementErrorIgnored() && e.getDomain().equals("MEASUREMENT"))
            return;
        lastErrorCode = e.getCode();
        eventBus.dispatch(new AnalyticsMessage(MessageType.ERROR, e));
        doStop();
    }

    @Override
    public void onMonitorError(ErrorData e) {
        // Monitor errors are never filtered; each one stops a running measurement.
        eventBus.dispatch(new AnalyticsMessage(MessageType.ERROR, e));
        lastErrorCode = e.getCode();
        doStop();
    }

    @Override
    public void onFallDetected(FallDetectionData data, SignalProcessor sender) {}

    protected SessionState getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    @Override
    public void onActivityLevel(ActivityLevelData data, SignalProcessor sender) {}

    @Override
    public void onLicenseDetails(LicenseDetails license) {
        notifyLicenseInfo(license);
        notifyEnabledVitalSigns(license.getEnabledVitalSigns());
    }

    @Override
    public void onAmbienceData(AmbienceData data, SignalProcessor sender) {}

    @Override
    public void onFinalResults(VitalSignsResults results, SignalProcessor sender) {
        // READY is set before FINAL_RESULTS is posted, so a listener reacting to the results can
        // start again at once. The error code is null for a run without errors.
        setState(SessionState.READY);
        eventBus.dispatch(new AnalyticsMessage(MessageType.FINAL_RESULTS, new MeasurementResults(results, lastErrorCode)));
    }

    @Override
    public void onPaiData(PAIData data, SignalProcessor sender) {}

    @Override
    public void onSnrData(SNRData data, SignalProcessor sender) {
        eventBus.dispatch(new AnalyticsMessage(MessageType.SNR_DATA, data));
    }

    @Override
    public void onVitalSign(VitalSign sign, SignalProcessor sender) {
        eventBus.dispatch(new AnalyticsMessage(MessageType.VITAL_SIGN, sign));
    }

    /**
     * Preconditions are checked on the caller's thread so their exceptions reach the caller. The
     * measurement itself starts on a new thread, which ends after it.
     */
    protected void start(long timeout) {
        checkStartPreconditions(timeout);
        // STARTING is set synchronously, so a stop or terminate issued right after start already
        // sees it, and runMeasurement then backs off.
        setState(SessionState.STARTING);

        HandlerThread thread = new HandlerThread("start_thread");
        thread.start();
        new Handler(thread.getLooper()).post(() -> startMeasurement(timeout));
        // quitSafely lets the posted start run first; the thread ends once it has finished.
        thread.quitSafely();
    }

    /**
     * Only STARTING and PROCESSING are accepted; any other state throws SESSION 6005 on the
     * caller's thread.
     */
    protected void stop() {
        switch (getState()) {
            case STARTING:
            case PROCESSING: {
                HandlerThread thread = new HandlerThread("stop_thread");
                thread.start();
                new Handler(thread.getLooper()).post(this::doStop);
                thread.quitSafely();
                return;
            }
            default:
                throw new HealthMonitorException("SESSION", 6005);
        }
    }

    /**
     * There is no state check here; doTerminate ignores calls that come after the first one.
     */
    protected void terminate() {
        HandlerThread thread = new HandlerThread("terminate_thread");
        thread.start();
        new Handler(thread.getLooper()).post(this::doTerminate);
        thread.quitSafely();
    }

    /**
     * Holds the session only weakly; a frame is dropped when the session is gone or no consumer
     * has been set yet.
     */
    private static class SessionHandler extends Handler {

        private final WeakReference sessionRef;
        private ImageConsumer listener;

        private SessionHandler(BaseSession parent, Looper looper) {
            super(looper);

            sessionRef = new WeakReference<BaseSession>(parent);
        }

        void setListener(ImageConsumer listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            BaseSession baseSession = (BaseSession) sessionRef.get();
            if (baseSession != null && listener != null)
                listener.accept((ImageFrame) msg.obj);
        }
    }

    private interface ImageConsumer {

        void accept(ImageFrame imageFrame);
    }

    private abstract class ImageEmitter {
        /**
         * Posts the frame image with no processing output and the given validity value.
         */
        void emitResult(ImageFrame imageFrame, final int validity) {
            ImageData image = new ImageData(imageFrame.getImage(), null, validity);
            eventBus.dispatch(new AnalyticsMessage(MessageType.IMAGE, image));
        }

        void emitProcessed(ImageFrame imageFrame, CoreProcessResult processResult) {
            // A null processor result falls back to the raw image with validity 0.
            ImageData image = processResult == null
                    ? new ImageData(imageFrame.getImage(), null, 0)
                    : processImage(imageFrame, processResult);
            eventBus.dispatch(new AnalyticsMessage(MessageType.IMAGE, image));
        }
    }

    private class RawImageHandler extends ImageEmitter implements ImageConsumer {

        @Override
        public void accept(ImageFrame imageFrame) {
            emitResult(imageFrame, 0);
        }
    }

    private class ProcessedImageHandler
            extends ImageEmitter
            implements ImageConsumer {

        @Override
        public void accept(ImageFrame imageFrame) {
            // Frames that are not processable skip the processor and are posted raw with validity
            // 1.
            if (!imageFrame.isProcessable()) {
                // Value 1 marks these skipped frames, while raw frames outside processing carry 0.
                emitResult(imageFrame, 1);
                return;
            }

            // Runs the processor synchronously on the image thread, so a slow frame delays the
            // frames queued after it.
            emitProcessed(imageFrame, processor.processFrame(imageFrame));
        }
    }
}
