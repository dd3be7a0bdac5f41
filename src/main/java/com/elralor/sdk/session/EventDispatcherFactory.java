/*
 * Builds an EventDispatcherImpl and registers handlers per message type. Each group of handlers is
 * added only when its listener is non-null or a config or dev-mode flag enables it. Some types can
 * receive two handlers: SESSION_STATE, VITAL_SIGN, FINAL_RESULTS, WARNING, ERROR and
 * MEASUREMENT_START each get the measurement handler in addition to the listener-backed one. The
 * analytics tracker is attached through addHandler rather than bound to specific message types.
 */
package com.elralor.sdk.session;

import android.content.Context;
import android.os.BatteryManager;

import com.elralor.sdk.AnalyticsApi;
import com.elralor.sdk.AnalyticsTracker;
import com.elralor.sdk.BatteryMonitor;
import com.elralor.sdk.DevelopmentHandler;
import com.elralor.sdk.ImageHandler;
import com.elralor.sdk.EnabledVitalSignsHandler;
import com.elralor.sdk.ErrorHandler;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.EventDispatcherImpl;
import com.elralor.sdk.FallDetectionHandler;
import com.elralor.sdk.LicenseInfoHandler;
import com.elralor.sdk.MeasurementHandler;
import com.elralor.sdk.MessageType;
import com.elralor.sdk.MotionDetector;
import com.elralor.sdk.PpgDeviceHandler;
import com.elralor.sdk.SessionConfig;
import com.elralor.sdk.SessionStateHandler;
import com.elralor.sdk.VitalSignHandler;
import com.elralor.sdk.VitalSignsCsvLogger;
import com.elralor.sdk.api.fall_detection.FallDetectionListener;
import com.elralor.sdk.api.images.ImageListener;
import com.elralor.sdk.api.session.SessionInfoListener;
import com.elralor.sdk.api.session.ppg_device.PPGDeviceInfoListener;
import com.elralor.sdk.api.vital_signs.VitalSignsListener;

/**
 * Creates an event dispatcher with handlers for the given listeners.
 */
abstract class EventDispatcherFactory {

    static EventDispatcher createDispatcher(
            Context context,
            MeasurementMode measurementMode,
            SessionInfoListener sessionInfoListener,
            VitalSignsListener vitalSignsListener,
            ImageListener imageListener,
            PPGDeviceInfoListener ppgDeviceInfoListener,
            DevelopmentListener developmentListener,
            FallDetectionListener fallDetectionListener,
            SessionConfig sessionConfig,
            AnalyticsApi analyticsApi,
            boolean devModeEnabled
    ) {
        EventDispatcher eventDispatcher = new EventDispatcherImpl();

        if (imageListener != null) {
            eventDispatcher.register(MessageType.IMAGE, new ImageHandler(imageListener));
        }

        if (sessionInfoListener != null) {
            // Error and warning messages.
            ErrorHandler msgHandler = new ErrorHandler(sessionInfoListener);
            // One ErrorHandler instance serves both errors and warnings, so both reach the same
            // sessionInfoListener.
            eventDispatcher.register(MessageType.ERROR, msgHandler);
            eventDispatcher.register(MessageType.WARNING, msgHandler);
            eventDispatcher.register(MessageType.SESSION_STATE, new SessionStateHandler(sessionInfoListener));
            eventDispatcher.register(MessageType.LICENSE_INFO, new LicenseInfoHandler(sessionInfoListener));
            eventDispatcher.register(MessageType.ENABLED_VITAL_SIGNS, new EnabledVitalSignsHandler(sessionInfoListener));
        }

        if (vitalSignsListener != null) {
            // Live values and final results share one handler instance, and therefore the same
            // listener.
            VitalSignHandler vitalSignHandler = new VitalSignHandler(vitalSignsListener);
            eventDispatcher.register(MessageType.VITAL_SIGN, vitalSignHandler);
            eventDispatcher.register(MessageType.FINAL_RESULTS, vitalSignHandler);
        }

        if (ppgDeviceInfoListener != null) {
            PpgDeviceHandler ppgDeviceHandler = new PpgDeviceHandler(ppgDeviceInfoListener);
            eventDispatcher.register(MessageType.PPG_DEVICE_BATTERY, ppgDeviceHandler);
            eventDispatcher.register(MessageType.PPG_DEVICE_INFO, ppgDeviceHandler);
        }

        if (fallDetectionListener != null) {
            FallDetectionHandler fallDetectionHandler = new FallDetectionHandler(fallDetectionListener);
            eventDispatcher.register(MessageType.FALL_DETECTED, fallDetectionHandler);
        }

        // The measurement handler depends only on config, not on any listener. developmentListener
        // may be null here, and the BatteryManager is fetched even when battery monitoring is off.
        if (sessionConfig.isMeasurementEnabled()) {
            // The measurement handler receives measurement, state, result and alert messages.
            BatteryManager batteryManager = context.getSystemService(BatteryManager.class);
            // The single CSV-logging flag controls both the CSV logger and the motion detector, so
            // both are either created or null together. The battery monitor has its own flag.
            MeasurementHandler measurementHandler = new MeasurementHandler(
                    context.getContentResolver(),
                    developmentListener,
                    // Create a logger if logging is enabled. Otherwise use null as the logger.
                    sessionConfig.isCsvLogging() ? new VitalSignsCsvLogger(measurementMode) : null,
                    sessionConfig.isCsvLogging() ? new MotionDetector() : null,
                    sessionConfig.isBatteryMonitored() ? new BatteryMonitor(measurementMode, batteryManager) : null,
                    sessionConfig.getSampleRate(),
                    1000,
                    sessionConfig.isVerbose()
            );
            // These registrations mirror the listener-backed ones above, so with measurement
            // enabled a VITAL_SIGN or ERROR message has both handlers registered for it.
            eventDispatcher.register(MessageType.MEASUREMENT_START, measurementHandler);
            eventDispatcher.register(MessageType.SESSION_STATE, measurementHandler);
            eventDispatcher.register(MessageType.VITAL_SIGN, measurementHandler);
            eventDispatcher.register(MessageType.FINAL_RESULTS, measurementHandler);
            eventDispatcher.register(MessageType.WARNING, measurementHandler);
            eventDispatcher.register(MessageType.ERROR, measurementHandler);

            // Either a non-null listener or the config flag is enough. When the session factory
            // passes a null listener, only the config flag decides.
            if (fallDetectionListener != null || sessionConfig.isFallDetectionEnabled()) {
                eventDispatcher.register(MessageType.FALL_DETECTION_MEASUREMENT_START, measurementHandler);
                eventDispatcher.register(MessageType.FALL_DETECTION_MEASUREMENT_STOP, measurementHandler);
            }
        }

        // Development messages need both dev mode and a non-null listener. With measurement also
        // enabled, MEASUREMENT_START then has both the measurement and development handlers
        // registered.
        if (devModeEnabled) {
            // Development related messages.
            if (developmentListener != null) {
                DevelopmentHandler developmentHandler = new DevelopmentHandler(developmentListener);
                eventDispatcher.register(MessageType.SNR_DATA, developmentHandler);
                eventDispatcher.register(MessageType.PAI_DATA, developmentHandler);
                eventDispatcher.register(MessageType.AMBIENCE_DATA, developmentHandler);
                eventDispatcher.register(MessageType.MEASUREMENT_START, developmentHandler);
                eventDispatcher.register(MessageType.ACTIVITY_LEVEL, developmentHandler);
            }
        }

        if (analyticsApi != null) {
            // Register the analytics handler.
            AnalyticsTracker analyticsHandler = new AnalyticsTracker(analyticsApi);
            // addHandler is used instead of register, so the tracker is not tied to any of the
            // message types above.
            eventDispatcher.addHandler(analyticsHandler);
        }

        return eventDispatcher;
    }
}
