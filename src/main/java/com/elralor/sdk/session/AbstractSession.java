/*
 * Runs one measurement session as a state machine over a sensor, a primary vital-signs processor,
 * an optional secondary (fall detection) processor and a monitor. Sensor batches are queued onto a
 * dedicated handler thread, where ProcessingHandler passes them to one of two SampleListener
 * strategies that setState swaps. The primary processor is fed only while PROCESSING, while the
 * secondary is fed in every state. Start, stop and terminate run on short-lived threads and are
 * serialized by commandLock, and state reads and writes go through stateLock. Callbacks from
 * sensor, monitor and processors become dispatched ERROR, WARNING or data messages and may stop
 * the measurement.
 */
package com.elralor.sdk.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.SessionEnabledVitalSigns;
import com.elralor.sdk.api.alerts.AlertData;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.fall_detection.ActivityLevelData;
import com.elralor.sdk.api.fall_detection.FallDetectionData;
import com.elralor.sdk.api.license.LicenseInfo;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.StartValidator;
import com.elralor.sdk.MonitorListener;
import com.elralor.sdk.GyroscopeSample;
import com.elralor.sdk.PpgSample;
import com.elralor.sdk.AnalyticsMessage;
import com.elralor.sdk.AccelerometerSample;
import com.elralor.sdk.internal.MeasurementFolder;
import com.elralor.sdk.internal.MeasurementInfo;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.ProcessingMonitor;
import com.elralor.sdk.SensorListener;
import com.elralor.sdk.SessionSettings;
import com.elralor.sdk.PPGDeviceConfig;
import com.elralor.sdk.processing.AmbienceData;
import com.elralor.sdk.processing.PAIData;
import com.elralor.sdk.processing.SNRData;
import com.elralor.sdk.MessageType;
import com.elralor.sdk.SignalProcessor;
import com.elralor.sdk.ProcessorListener;
import com.elralor.sdk.LicenseDetails;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The constructor starts the sensor and monitor but leaves the session in INITIALIZING. It reaches
 * READY only through onSensorReady, and only then can start be called.
 */
abstract class AbstractSession
  implements SensorListener, MonitorListener, ProcessorListener
{
  /**
   * setState installs processingListener on the handler while PROCESSING and idleListener in every
   * other state.
   */
  private final SampleListener processingListener = new DualListener();
  private final SampleListener idleListener = new SecondaryListener();
  /**
   * stateLock guards only the state field, while commandLock makes the start, stop and terminate
   * bodies exclusive. setState runs inside commandLock, so the lock order is always commandLock,
   * then stateLock.
   */
  private final Object stateLock = new Object();
  private final Object commandLock = new Object();
  protected final EventDispatcher eventDispatcher;
  protected final SessionSettings config;
  protected PPGDeviceConfig sensor;
  protected String measurementName;
  protected Map measurementExtras;
  protected Map fallDetectionExtras;
  private SignalProcessor primaryProcessor;
  private SignalProcessor secondaryProcessor;
  private ProcessingMonitor monitor;
  private final StartValidator startValidator;
  /**
   * Gates PPG and gyroscope batches to the secondary processor; accelerometer batches reach it
   * whenever it exists. It also decides how secondary error 8008 is reported.
   */
  private boolean secondaryEnabled;
  /**
   * Each processor has its own aligner, and each aligner is reset when its processor starts a
   * measurement.
   */
  private final TimestampAligner primaryConverter;
  private final TimestampAligner secondaryConverter;
  private HandlerThread handlerThread;
  private SessionState state;
  private ProcessingHandler messageHandler;
  /**
   * Code of the latest error. It is attached to the primary final results and cleared at each
   * start.
   */
  private Integer errorCode;
  private Handler timeoutHandler;
  /**
   * Set by onSensorReady and cleared on disconnect. A stop or final results return the session to
   * READY only while this is true.
   */
  private boolean sensorReady;

  /**
   * initialize() runs last and uses every field set here. sensor, primaryProcessor and monitor
   * must be non-null; secondaryProcessor may be null.
   */
  AbstractSession(PPGDeviceConfig sensor, SignalProcessor primaryProcessor, SignalProcessor secondaryProcessor, ProcessingMonitor monitor, EventDispatcher eventDispatcher, StartValidator startValidator, SessionSettings config, boolean secondaryEnabled)
  {
    this.sensor = sensor;
    this.primaryProcessor = primaryProcessor;
    this.secondaryProcessor = secondaryProcessor;
    this.monitor = monitor;
    this.eventDispatcher = eventDispatcher;
    this.startValidator = startValidator;
    this.config = config;
    this.primaryConverter = new TimestampAligner();
    this.secondaryConverter = new TimestampAligner();

    this.secondaryEnabled = secondaryEnabled;

    initialize();
  }

  /**
   * Duration is in seconds; for example, 60 gives a 60000 ms delay. The timer runs on the
   * session's own thread, so the start thread can end once the start is done.
   */
  private void scheduleAutoStop(long duration) {
    long millis = duration * 1000L;
    // The timer uses handlerThread's looper, so it must run before release. cancelTimeout removes
    // the callback on stop and on terminate.
    this.timeoutHandler = new Handler(handlerThread.getLooper());
    this.timeoutHandler.postDelayed(this::stopIfProcessing, millis);
  }

  /**
   * The original code is kept under internalCode. Example: 8008 with secondaryEnabled becomes
   * PPG_DEVICE warning 8501. 3003 or 3004 become MONITORING warning 9500. Any other code,
   * including 8008 when secondaryEnabled is false, becomes MONITORING error 9001 and stops the
   * secondary processor. The primary measurement is never touched here.
   */
  private void handleSecondaryError(ErrorData error) {
    AnalyticsMessage message;
    HashMap map = new HashMap();
    map.put("internalCode", error.getCode());
    if ((error.getCode() == 8008) && (secondaryEnabled)) {
      message = new AnalyticsMessage(MessageType.WARNING, new WarningData("PPG_DEVICE", 8501, map));
    }
    else if ((error.getCode() != 3003) && (error.getCode() != 3004)) {
      message = new AnalyticsMessage(MessageType.ERROR, new ErrorData("MONITORING", 9001, map));
      stopSecondary();
    } else {
      message = new AnalyticsMessage(MessageType.WARNING, new WarningData("MONITORING", 9500, map));
    }
    eventDispatcher.dispatch(message);
  }

  /**
   * Called from doTerminate only. Queued batches are dropped and the thread is quit. After this,
   * queueSamples and the null checks in doTerminate do nothing.
   */
  private void release() {
    if (messageHandler != null) {
      messageHandler.removeCallbacksAndMessages(null);
      messageHandler = null;
    }
    if (handlerThread != null) {
      handlerThread.quit();
      handlerThread = null;
    }
    primaryProcessor = null;
    secondaryProcessor = null;
    monitor = null;
    sensor = null;
    cancelTimeout();
  }

  /**
   * Checks run in order: the state must be READY (SESSION 6004), then the timeout must lie within
   * the configured min and max inclusive (INITIALIZATION 7002), then the start validator.
   */
  private void validateStart(long timeout) {
    if (getState() != SessionState.READY) {
      throw new HealthMonitorException("SESSION", 6004);
    }

    if (timeout < config.getMinDuration() || timeout > config.getMaxDuration()) {
      throw new HealthMonitorException("INITIALIZATION", 7002);
    }

    startValidator.validate();
  }

  /**
   * An INTERNAL error from either processor stops both of them. errorCode is set before stopping,
   * so the final results carry it.
   */
  private void handleInternalError(ErrorData errorData)
  {
    errorCode = errorData.getCode();
    stopMeasurement();
    stopSecondary();
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ERROR, errorData));
  }

  /**
   * setState runs while messageHandler is still null, so no listener is installed yet. Batches
   * handled before the first later setState are dropped by handleMessage. The handler exists
   * before sensor.addListener, so every batch from the sensor finds a handler.
   */
  private void initialize() {
    setState(SessionState.INITIALIZING);

    handlerThread = new HandlerThread("PPGDataProcessingThread");
    handlerThread.start();
    messageHandler = new ProcessingHandler(this, handlerThread.getLooper());
    sensor.addListener(this);

    primaryProcessor.setListener(this);
    if (secondaryProcessor != null) {
      secondaryProcessor.setListener(this);
    }

    monitor.setListener(this);

    sensor.start();
    monitor.start();
  }

  /**
   * Only the primary measurement is stopped; fall detection keeps running.
   */
  private void handlePrimaryError(ErrorData errorData)
  {
    errorCode = errorData.getCode();
    stopMeasurement();
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ERROR, errorData));
  }

  /**
   * Auto-stop callback; it does nothing if a stop or error has already left PROCESSING.
   */
  private void stopIfProcessing() {
    if (getState() == SessionState.PROCESSING)
      stopMeasurement();
  }

  private void doTerminate()
  {
    synchronized (commandLock) {
      // A second terminate sees TERMINATING or TERMINATED and does nothing.
      if ((getState() != SessionState.TERMINATED) && (getState() != SessionState.TERMINATING)) {
        setState(SessionState.TERMINATING);

        // Each collaborator is null-checked because release has nulled them after an earlier
        // termination.
        if (sensor != null) {
          sensor.removeListener(this);
          sensor.stop();
        }
        if (primaryProcessor != null) {
          primaryProcessor.setListener(null);
          primaryProcessor.terminate();
        }
        if (secondaryProcessor != null) {
          secondaryProcessor.terminate();
        }
        if (monitor != null) {
          monitor.terminate();
        }

        release();
        setState(SessionState.TERMINATED);
      }
    }
  }

  private void stopSecondary()
  {
    if (secondaryProcessor != null)
      secondaryProcessor.stop();
  }

  /**
   * Acts only from STARTING or PROCESSING. The move from STOPPING back to READY comes later, from
   * onFinalResults or from a start that never ran. If primaryProcessor.stop throws, the error is
   * dispatched and the state stays STOPPING.
   */
  private void stopMeasurement()
  {
    synchronized (commandLock) {
      SessionState currentState = getState();
      if ((currentState == SessionState.STARTING) || (currentState == SessionState.PROCESSING)) {
        cancelTimeout();
        setState(SessionState.STOPPING);
        try {
          // This can run before startPrimaryMeasurement has started the processor, when a stop
          // wins the race.
          primaryProcessor.stop();
        } catch (HealthMonitorException e) {
          eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ERROR, new ErrorData(e.getDomain(), e.getErrorCode())));
        }
      }
    }
  }

  private void cancelTimeout()
  {
    if (timeoutHandler != null) {
      timeoutHandler.removeCallbacksAndMessages(null);
    }
    timeoutHandler = null;
  }

  /**
   * Returns null when recording is off, and processors then receive a null folder. File.mkdirs
   * also returns false for an existing directory, so reusing a name yields RECORDER 5001.
   */
  private MeasurementFolder createFolder(String name) {
    if (!config.isRecordingEnabled()) {
      return null;
    }
    MeasurementFolder folder = new MeasurementFolder(config.getRecordingDirectory(), name);
    String fullPath = folder.getFullPath();
    File dir = new File(fullPath);
    if (!dir.mkdirs()) {
      throw new HealthMonitorException("RECORDER", 5001);
    }
    return folder;
  }

  /**
   * Runs on start_thread.
   */
  private void startInBackground(long stopAfter)
  {
    startPrimaryMeasurement(stopAfter);
  }

  private void setState(SessionState sessionState) {
    synchronized (stateLock) {
      // Setting the current state again changes no listener and sends no event.
      if (sessionState == state) {
        return;
      }
      // Samples reach the primary processor only while a measurement is processing
      if (messageHandler != null) {
        messageHandler.setListener(sessionState == SessionState.PROCESSING ? processingListener : idleListener);
      }
      state = sessionState;
      eventDispatcher.dispatch(new AnalyticsMessage(MessageType.SESSION_STATE, sessionState));
    }
  }

  private void notifyEnabledVitalSigns(EnabledVitalSigns activeSet) {
    SessionEnabledVitalSigns message = new SessionEnabledVitalSigns(config.getEnabledVitalSigns(), config.getEnabledVitalSigns(), activeSet);
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ENABLED_VITAL_SIGNS, message));
  }

  /**
   * what 0 is the PPG message, so PPG batches queued before the start are discarded. errorCode is
   * cleared so an earlier error is not attached to this measurement's results. A stop or
   * terminate that came first wins: nothing is started, and a stopped start returns to READY.
   */
  private void startPrimaryMeasurement(long stopAfter) {
    synchronized (commandLock) {
      if (getState() != SessionState.STARTING) {
        if (getState() == SessionState.STOPPING && sensorReady)
          setState(SessionState.READY);
        return;
      }
      messageHandler.removeMessages(0);
      errorCode = null;
      try {
        String name = measurementName != null ? measurementName : SessionUtils.createMeasurementName();
        MeasurementFolder folder = createFolder(name);
        // folder may be null when recording is off.
        long startTime = primaryProcessor.startMeasurement(folder, config.getEnabledVitalSigns(), sensor.getPPGSensorConfig().getID(), null);
        primaryConverter.reset();
        // PROCESSING is set only after the processor accepted the start, so processingListener
        // never feeds a processor that has not started.
        setState(SessionState.PROCESSING);
        eventDispatcher.dispatch(new AnalyticsMessage(MessageType.MEASUREMENT_START, new MeasurementInfo(startTime, name, stopAfter, folder, measurementExtras)));
        // The timer is scheduled last, so it cannot fire while the state is still STARTING.
        scheduleAutoStop(stopAfter);
      } catch (HealthMonitorException e) {
        // On failure there is no MEASUREMENT_START and the session returns straight to READY.
        setState(SessionState.READY);
        eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ERROR, new ErrorData(e.getDomain(), e.getErrorCode())));
      }
    }
  }

  private void notifyLicenseInfo(LicenseDetails license) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.LICENSE_INFO, new LicenseInfo(license.getActivationInfo(), license.getUsageInfo())));
  }

  /**
   * Started once per sensor-ready from onSensorReady and independent of the primary measurement,
   * so it reports duration 0. On failure the secondary processor is stopped, the error is
   * dispatched, and the session still reaches READY.
   */
  protected void startFallDetection() {
    try {
      String name = SessionUtils.createMeasurementName() + "_fall_detection";
      MeasurementFolder folder = createFolder(name);
      long startTime = secondaryProcessor.startMeasurement(folder, new EnabledVitalSigns(), sensor.getAccelerometerConfig().getID(), config.getFallDetectionSettings());
      secondaryConverter.reset();
      eventDispatcher.dispatch(new AnalyticsMessage(MessageType.FALL_DETECTION_MEASUREMENT_START, new MeasurementInfo(startTime, name, 0L, folder, fallDetectionExtras)));
    } catch (HealthMonitorException e) {
      stopSecondary();
      eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ERROR, new ErrorData(e.getDomain(), e.getErrorCode())));
    }
  }

  @Override
  public void onSensorReady() {
    // Set before READY so that a following stop or final results may return to READY.
    sensorReady = true;
    if (secondaryProcessor != null)
      startFallDetection();
    setState(SessionState.READY);
  }

  @Override
  public void onTerminationRequested() {
    terminate();
  }

  @Override
  public void onSensorDisconnected() {
    this.sensorReady = false;

    AlertData errorData = new ErrorData("PPG_DEVICE", 8007);
    // errorCode is set before stopMeasurement, so the final results of the interrupted measurement
    // carry 8007.
    this.errorCode = errorData.getCode();
    this.eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ERROR, errorData));
    stopSecondary();
    stopMeasurement();
    // Overrides the STOPPING just set. Because sensorReady is false, later final results leave the
    // session here until onSensorReady.
    setState(SessionState.INITIALIZING);
  }

  @Override
  public void onMonitorError(ErrorData error) {
    errorCode = error.getCode();
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ERROR, error));
    stopMeasurement();
  }

  @Override
  public void onWarning(WarningData warning, SignalProcessor processor) {
    // From the secondary processor only 3500 is forwarded, as MONITORING warning 9500 with
    // internalCode 3500; other secondary warnings are dropped.
    if (processor == secondaryProcessor) {
      if (warning.getCode() == 3500) {
        Map map = new HashMap();
        map.put("internalCode", Integer.valueOf(3500));
        eventDispatcher.dispatch(new AnalyticsMessage(MessageType.WARNING, new WarningData("MONITORING", 9500, map)));
      }
    }
    else
      eventDispatcher.dispatch(new AnalyticsMessage(MessageType.WARNING, warning));
  }

  @Override
  public void onError(ErrorData error, SignalProcessor processor) {
    // The domain is checked first, so an INTERNAL error from the secondary processor still stops
    // both.
    if (error.getDomain().equals("INTERNAL"))
      handleInternalError(error);
    else if (processor == secondaryProcessor)
      handleSecondaryError(error);
    else
      handlePrimaryError(error);
  }

  @Override
  public void onSensorError(ErrorData error) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ERROR, error));
    errorCode = error.getCode();
    stopSecondary();
    stopMeasurement();
  }

  /**
   * Sample batches are queued for the handler thread as what 0 (PPG), 1 (aux) and 2 (motion).
   * Batches arriving before initialization or after termination are dropped.
   */
  private void queueSamples(int what, Object samples) {
    // Local copy, so release nulling messageHandler between the check and the send cannot cause a
    // null dereference.
    ProcessingHandler handler = messageHandler;
    if (handler != null) {
      handler.sendMessage(handler.obtainMessage(what, samples));
    }
  }

  @Override
  public void onPpgSamples(PpgSample[] samples) {
    queueSamples(0, samples);
  }

  @Override
  public void onGyroscopeSamples(GyroscopeSample[] samples) {
    queueSamples(1, samples);
  }

  @Override
  public void onAccelerometerSamples(AccelerometerSample[] samples) {
    queueSamples(2, samples);
  }

  @Override
  public void onDeviceInfo(PPGDeviceInfo deviceInfo) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.PPG_DEVICE_INFO, deviceInfo));
  }

  @Override
  public void onBatteryLevel(int batteryLevel) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.PPG_DEVICE_BATTERY, batteryLevel));
  }

  @Override
  public void onFallDetected(FallDetectionData data, SignalProcessor processor) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.FALL_DETECTED, data));
  }

  @Override
  public void onActivityLevel(ActivityLevelData level, SignalProcessor processor) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.ACTIVITY_LEVEL, level));
  }

  @Override
  public void onLicenseDetails(LicenseDetails license) {
    notifyLicenseInfo(license);
    notifyEnabledVitalSigns(license.getEnabledVitalSigns());
  }

  @Override
  public void onAmbienceData(AmbienceData ambience, SignalProcessor processor) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.AMBIENCE_DATA, ambience));
  }

  @Override
  public void onFinalResults(VitalSignsResults results, SignalProcessor processor) {
    if (processor == secondaryProcessor) {
      eventDispatcher.dispatch(new AnalyticsMessage(MessageType.FALL_DETECTION_MEASUREMENT_STOP));
    } else {
      if (sensorReady)
        setState(SessionState.READY);
      eventDispatcher.dispatch(new AnalyticsMessage(MessageType.FINAL_RESULTS, new MeasurementResults(results, errorCode)));
    }
  }

  @Override
  public void onPaiData(PAIData pai, SignalProcessor processor) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.PAI_DATA, pai));
  }

  @Override
  public void onSnrData(SNRData snrData, SignalProcessor processor) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.SNR_DATA, snrData));
  }

  @Override
  public void onVitalSign(VitalSign vitalSign, SignalProcessor processor) {
    eventDispatcher.dispatch(new AnalyticsMessage(MessageType.VITAL_SIGN, vitalSign));
  }

  /**
   * Validation runs on the caller's thread so its exceptions reach the caller. The measurement
   * itself starts on a new thread, which ends after it.
   */
  protected void start(long timeout) {
    validateStart(timeout);

    // STARTING is set before the thread exists, so a stop issued now is honoured by
    // startPrimaryMeasurement.
    setState(SessionState.STARTING);
    HandlerThread starterThread = new HandlerThread("start_thread");
    starterThread.start();

    Handler starterHandler = new Handler(starterThread.getLooper());
    starterHandler.post(() -> startInBackground(timeout));
    // quitSafely lets the already posted start run and then ends the thread.
    starterThread.quitSafely();
  }

  protected SessionState getState() {
    synchronized (stateLock) {
      return state;
    }
  }

  /**
   * Returns before the measurement has stopped; the result arrives through onFinalResults. Other
   * states throw SESSION 6005. stopMeasurement rechecks the state under commandLock.
   */
  protected void stop() {
    switch (getState()) {
      case PROCESSING:
      case STARTING:
        HandlerThread thread = new HandlerThread("stop_thread");
        thread.start();

        Handler handler = new Handler(thread.getLooper());
        handler.post(() -> stopMeasurement());
        thread.quitSafely();
        return;
    }
    throw new HealthMonitorException("SESSION", 6005);
  }

  /**
   * Asynchronous and allowed in any state; repeated calls are absorbed by doTerminate.
   */
  protected void terminate()
  {
    HandlerThread thread = new HandlerThread("terminate_thread");
    thread.start();

    Handler handler = new Handler(thread.getLooper());
    handler.post(() -> doTerminate());
    thread.quitSafely();
  }

  /**
   * Primary gets every batch. Secondary gets PPG and gyroscope batches only when secondaryEnabled,
   * and accelerometer batches whenever it exists.
   */
  private class DualListener
    implements AbstractSession.SampleListener
  {
    private DualListener()
    {
    }

    @Override
    public void onPpgSamples(PpgSample[] samples, String sensorId) {
      primaryProcessor.processPpgSamples(primaryConverter.alignPpgSamples(samples), sensorId);
      if ((secondaryProcessor != null) && (secondaryEnabled))
        secondaryProcessor.processPpgSamples(secondaryConverter.alignPpgSamples(samples), sensorId);
    }

    @Override
    public void onAuxSamples(GyroscopeSample[] samples, String sensorId)
    {
      primaryProcessor.processAuxSamples(primaryConverter.alignGyroscopeSamples(samples), sensorId);
      if ((secondaryProcessor != null) && (secondaryEnabled)) {
        secondaryProcessor.processAuxSamples(secondaryConverter.alignGyroscopeSamples(samples), sensorId);
      }
    }

    @Override
    public void onMotionSamples(AccelerometerSample[] samples, String sensorId) {
      primaryProcessor.processMotionSamples(primaryConverter.alignAccelerometerSamples(samples), sensorId);
      if (secondaryProcessor != null)
        secondaryProcessor.processMotionSamples(secondaryConverter.alignAccelerometerSamples(samples), sensorId);
    }
  }

  /**
   * Runs on handlerThread. A weak reference to the session lets handleMessage skip work once the
   * session object is gone.
   */
  private static class ProcessingHandler extends Handler
  {
    private final WeakReference sessionRef;
    private AbstractSession.SampleListener listener;

    private ProcessingHandler(AbstractSession session, Looper looper)
    {
      super(looper);
      this.sessionRef = new WeakReference(session);
    }

    void setListener(AbstractSession.SampleListener listener) {
      this.listener = listener;
    }

    @Override
    public void handleMessage(Message message)
    {
      AbstractSession session = (AbstractSession)sessionRef.get();
      // listener stays null until setState runs after the handler exists, so early batches are
      // dropped here.
      if ((session == null) || (listener == null)) {
        return;
      }

      switch (message.what)
      {
      case 0:
        // The sensor ID is read per batch from the current sensor config of the matching sensor.
        String sensorId = session.sensor.getPPGSensorConfig().getID();
        listener.onPpgSamples((PpgSample[])message.obj, sensorId);
        break;
      case 1:
        sensorId = session.sensor.getGyroscopeConfig().getID();
        listener.onAuxSamples((GyroscopeSample[])message.obj, sensorId);
        break;
      case 2:
        sensorId = session.sensor.getAccelerometerConfig().getID();
        listener.onMotionSamples((AccelerometerSample[])message.obj, sensorId);
      }
    }
  }

  /**
   * Used in every state except PROCESSING, so fall detection keeps receiving data between
   * measurements.
   */
  private class SecondaryListener
    implements AbstractSession.SampleListener
  {
    private SecondaryListener()
    {
    }

    @Override
    public void onPpgSamples(PpgSample[] samples, String sensorId)
    {
      if ((secondaryProcessor != null) && (secondaryEnabled))
        secondaryProcessor.processPpgSamples(secondaryConverter.alignPpgSamples(samples), sensorId);
    }

    @Override
    public void onAuxSamples(GyroscopeSample[] samples, String sensorId)
    {
      if ((secondaryProcessor != null) && (secondaryEnabled))
        secondaryProcessor.processAuxSamples(secondaryConverter.alignGyroscopeSamples(samples), sensorId);
    }

    @Override
    public void onMotionSamples(AccelerometerSample[] samples, String sensorId)
    {
      if (secondaryProcessor != null)
        secondaryProcessor.processMotionSamples(secondaryConverter.alignAccelerometerSamples(samples), sensorId);
    }
  }

  /**
   * One method per queued message kind: 0 PPG, 1 gyroscope, 2 accelerometer.
   */
  private static abstract interface SampleListener
  {
    public abstract void onPpgSamples(PpgSample[] samples, String sensorId);

    public abstract void onAuxSamples(GyroscopeSample[] samples, String sensorId);

    public abstract void onMotionSamples(AccelerometerSample[] samples, String sensorId);
  }
}
