/*
 * Builds a Session for an external PPG device; the static createPolarSession is the entry point
 * and runs buildSession on the singleton INSTANCE. Under a shared lock it validates the user
 * information, then buildSession checks the native library, that no session is still live, device
 * support and the license format, before creating the device config, license driver, one or two
 * SDK drivers with their signal processors, the event dispatcher and the recorder. These parts go
 * into a FilteredSession in dev mode or a StandardSession otherwise, and the result is added to
 * SessionRegistry before it is returned. Fall detection is set up when either the builder has a
 * fall detection listener or the config enables it.
 */
package com.elralor.sdk.session;

import android.content.Context;

import com.elralor.sdk.AnalyticsApi;
import com.elralor.sdk.AnalyticsEvent;
import com.elralor.sdk.AnalyticsFactory;
import com.elralor.sdk.DeviceValidator;
import com.elralor.sdk.DeviceOptions;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.LicenseDriver;
import com.elralor.sdk.MonitorFactory;
import com.elralor.sdk.NoOpProcessingListener;
import com.elralor.sdk.PPGConfigProvider;
import com.elralor.sdk.PPGDeviceConfig;
import com.elralor.sdk.ProcessingMonitor;
import com.elralor.sdk.ProcessorFactory;
import com.elralor.sdk.RecorderFactory;
import com.elralor.sdk.SDKDriver;
import com.elralor.sdk.SessionConfig;
import com.elralor.sdk.SessionSettings;
import com.elralor.sdk.SignalProcessor;
import com.elralor.sdk.StartValidator;
import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.user_info.UserInformation;
import com.elralor.sdk.license.LicenseDriverFactory;
import com.elralor.sdk.logging.SessionFolder;
import com.elralor.sdk.ppg_data.AccelerometerConfig;
import com.elralor.sdk.ppg_data.GyroscopeConfig;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceFactory;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceType;
import com.elralor.sdk.ppg_data.ppg_device.PPGSensorConfig;
import com.elralor.sdk.processing.SDKDriverFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class PPGDeviceSessionFactory {
    public static final PPGDeviceSessionFactory INSTANCE = new PPGDeviceSessionFactory();

    private PPGDeviceSessionFactory() {
    }

    /**
     * Wraps the device's single PPG config, and the accelerometer and gyroscope configs when
     * present, in lists for SDKDriverFactory; a null sensor config becomes an empty list rather
     * than a null element. Raw-data processing is asked for only when dev mode and the config's
     * raw logging are both on, so raw logging set outside dev mode passes false. The same license
     * driver and session folder are shared by every driver made for one session.
     */
    private final SDKDriver createSensorSession(String name, PolarSessionBuilder polarSessionBuilder, LicenseDriver licenseDriver, PPGSensorConfig ppgSensorConfig, AccelerometerConfig accelerometerConfig, GyroscopeConfig gyroscopeConfig, SessionFolder sessionFolder, SessionConfig sessionConfig, UserInformation userInformation) {
        List ppgSensorConfigs = new ArrayList();
        ppgSensorConfigs.add(ppgSensorConfig);
        List accelerometerConfigs = new ArrayList();
        List gyroscopeConfigs = new ArrayList();
        if (accelerometerConfig != null) {
            accelerometerConfigs.add(accelerometerConfig);
        }
        if (gyroscopeConfig != null) {
            gyroscopeConfigs.add(gyroscopeConfig);
        }
        SDKDriver sdkDriver = SDKDriverFactory.create(name, polarSessionBuilder.getContext(), licenseDriver, new ArrayList(), ppgSensorConfigs, accelerometerConfigs, gyroscopeConfigs, sessionFolder, sessionConfig.getProcessingSettings(SessionUtils.is_dev_mode() && sessionConfig.isRawDataLoggingEnabled()), userInformation, SessionUtils.classLoadTime, true);
        Intrinsics.checkNotNullExpressionValue(sdkDriver, "create(...)");
        return sdkDriver;
    }

    private final Session buildSession(PolarSessionBuilder polarSessionBuilder, String deviceId, UserInformation userInformation) {
        // The native library flag is checked first because SessionUtils.is_dev_mode is a native
        // method and is called further down.
        if (!SessionUtils.nativeLibraryLoaded) {
            throw new HealthMonitorException("INITIALIZATION", 7006);
        }
        // Only one live session is allowed; this check and registerSession at the end both run
        // under SessionUtils.sessionLock, taken by createPolarSession, so two builds through
        // createPolarSession cannot both pass it.
        if (!SessionRegistry.allSessionsTerminated()) {
            throw new HealthMonitorException("INITIALIZATION", 7009);
        }
        // validate must run before isSupported on the same context.
        DeviceValidator.validate(polarSessionBuilder.getContext());
        if (!DeviceValidator.isSupported(polarSessionBuilder.getContext())) {
            throw new HealthMonitorException("DEVICE", 20);
        }
        // Fails early on a malformed license key or product id, before any folder or driver is
        // created.
        SessionUtils.validateLicense(polarSessionBuilder.getLicenseDetails());
        SessionConfig sessionConfig = new SessionConfig(new DeviceOptions(polarSessionBuilder.getOptions()));
        SessionFolder sessionFolder = SessionUtils.createSessionFolder(polarSessionBuilder.getContext(), sessionConfig.getSessionFolderName());
        // Starts true and is cleared only inside the analytics block, which is the one place it is
        // read.
        boolean hasPpgDeviceInfoListener = true;
        boolean hasFallDetectionListener = polarSessionBuilder.getFallDetectionListener() != null;
        boolean fallDetectionEnabled = sessionConfig.isFallDetectionEnabled();
        // The device is told whether fall detection is needed, using the same listener-or-flag
        // test that later decides whether a fall detection processor is built.
        PPGDeviceConfig ppgDeviceConfig = createPpgDeviceConfig(polarSessionBuilder, deviceId, sessionConfig.getDeviceOptions(), hasFallDetectionListener || fallDetectionEnabled);
        LicenseDriver licenseDriver = LicenseDriverFactory.createDriver(polarSessionBuilder.getContext(), polarSessionBuilder.getLicenseDetails(), sessionFolder);
        ProcessingMonitor monitor = MonitorFactory.create(licenseDriver);
        Intrinsics.checkNotNull(licenseDriver);
        Intrinsics.checkNotNull(ppgDeviceConfig);
        // The vital signs processor is always built, with a no-op processing listener, whatever
        // listeners the builder holds.
        SDKDriver vitalSignsDriver = createSensorSession("vital_signs", polarSessionBuilder, licenseDriver, ppgDeviceConfig.getPPGSensorConfig(), ppgDeviceConfig.getAccelerometerConfig(), ppgDeviceConfig.getGyroscopeConfig(), sessionFolder, sessionConfig, userInformation);
        SignalProcessor vitalSignsProcessor = ProcessorFactory.create(ProcessorFactory.ProcessorType.VITAL_SIGNS, vitalSignsDriver, new NoOpProcessingListener());
        SignalProcessor fallDetectionProcessor;
        // A second SDK driver named fall_detection is made from the same sensor configs, so with
        // fall detection on the session runs two drivers; otherwise the session gets a null fall
        // detection processor.
        if (hasFallDetectionListener || fallDetectionEnabled) {
            fallDetectionProcessor = ProcessorFactory.create(ProcessorFactory.ProcessorType.FALL_DETECTION, createSensorSession("fall_detection", polarSessionBuilder, licenseDriver, ppgDeviceConfig.getPPGSensorConfig(), ppgDeviceConfig.getAccelerometerConfig(), ppgDeviceConfig.getGyroscopeConfig(), sessionFolder, sessionConfig, userInformation), null);
        } else {
            fallDetectionProcessor = null;
        }
        String activationId = sessionConfig.getActivationId();
        // Analytics needs both withAnalytics() and an activation id from the config. Each session
        // gets a fresh random UUID.
        AnalyticsApi analyticsApi = (polarSessionBuilder.isAnalyticsEnabled() && activationId != null) ? AnalyticsFactory.INSTANCE.create(polarSessionBuilder.getContext(), activationId, UUID.randomUUID().toString(), MeasurementMode.PPG_DEVICE) : null;
        // The fifth listener slot is passed null. A development listener is taken from the options
        // under the key developmentListener only when the value is a DevelopmentListener; any
        // other value, or none, gives null.
        EventDispatcher eventDispatcher = EventDispatcherFactory.createDispatcher(polarSessionBuilder.getContext(), polarSessionBuilder.getMeasurementMode(), polarSessionBuilder.getSessionInfoListener(), polarSessionBuilder.getVitalSignsListener(), null, polarSessionBuilder.getPpgDeviceInfoListener(), polarSessionBuilder.getOptions().get("developmentListener") instanceof DevelopmentListener ? (DevelopmentListener) polarSessionBuilder.getOptions().get("developmentListener") : null, polarSessionBuilder.getFallDetectionListener(), sessionConfig, analyticsApi, SessionUtils.is_dev_mode());
        StartValidator startValidator = RecorderFactory.create(polarSessionBuilder.getContext(), 0, sessionConfig.getRecorderSettings());
        // In dev mode this builds a FilteredSession with the session folder, bounds 0 to
        // Long.MAX_VALUE, and raw-data logging and debug output taken from the config. Otherwise
        // it builds a StandardSession with both flags off, no folder and fixed bounds 20 and 180.
        Session session = SessionUtils.is_dev_mode() ? new FilteredSession(ppgDeviceConfig, vitalSignsProcessor, fallDetectionProcessor, monitor, eventDispatcher, startValidator, new SessionSettings(SessionUtils.enabledVitalSignsFor(polarSessionBuilder.getMeasurementMode()), SessionUtils.buildDetectionSet(hasFallDetectionListener, fallDetectionEnabled), sessionConfig.isRawDataLoggingEnabled(), 0L, Long.MAX_VALUE, sessionFolder, sessionConfig.isDebugOutputEnabled()), fallDetectionEnabled) : new StandardSession(ppgDeviceConfig, vitalSignsProcessor, fallDetectionProcessor, monitor, eventDispatcher, startValidator, new SessionSettings(SessionUtils.enabledVitalSignsFor(polarSessionBuilder.getMeasurementMode()), SessionUtils.buildDetectionSet(hasFallDetectionListener, fallDetectionEnabled), false, 20L, 180L, null, false), fallDetectionEnabled);
        // Tracks one event per built session, recording the mode, user information, license and
        // which listeners were set; skipped when analytics is off or the config has no activation
        // id.
        if (analyticsApi != null) {
            LicenseDetails licenseDetails = polarSessionBuilder.getLicenseDetails();
            MeasurementMode measurementMode = MeasurementMode.PPG_DEVICE;
            boolean hasVitalSignsListener = polarSessionBuilder.getVitalSignsListener() != null;
            boolean hasSessionInfoListener = polarSessionBuilder.getSessionInfoListener() != null;
            if (polarSessionBuilder.getPpgDeviceInfoListener() == null) {
                hasPpgDeviceInfoListener = false;
            }
            analyticsApi.track(new AnalyticsEvent(measurementMode, userInformation, licenseDetails, null, null, null, null, hasVitalSignsListener, hasSessionInfoListener, Boolean.valueOf(hasPpgDeviceInfoListener), Boolean.valueOf(hasFallDetectionListener), null));
        }
        // Registration happens only after every step above has succeeded, so a build that throws
        // partway is not registered.
        SessionRegistry.registerSession(session);
        return session;
    }

    /**
     * Creates the device through PPGDeviceFactory.instance with the builder's device type and the
     * given id, then wraps it with PPGConfigProvider.create into the PPGDeviceConfig whose sensor
     * configs buildSession reads.
     */
    private final PPGDeviceConfig createPpgDeviceConfig(PolarSessionBuilder polarSessionBuilder, String deviceId, DeviceOptions deviceOptions, boolean fallDetectionRequired) {
        PPGDeviceType ppgDeviceType = polarSessionBuilder.getPpgDeviceType();
        PPGDeviceFactory deviceFactory = PPGDeviceFactory.instance;
        Context context = polarSessionBuilder.getContext();
        return PPGConfigProvider.create(deviceFactory.createDevice(context, ppgDeviceType, deviceId, deviceOptions, fallDetectionRequired));
    }

    /**
     * Called by PolarSessionBuilder.build after it stores the license. Holding sessionLock across
     * validation and the whole build keeps the single-session check and the registration together;
     * user information outside the allowed ranges throws before any resource is created.
     */
    public static final Session createPolarSession(PolarSessionBuilder sessionBuilder) {
        Intrinsics.checkNotNullParameter(sessionBuilder, "sessionBuilder");
        Session session;
        synchronized (SessionUtils.sessionLock) {
            SessionUtils.validateUserInformation(sessionBuilder.getUserInformation());
            session = INSTANCE.buildSession(sessionBuilder, sessionBuilder.getPolarDeviceID(), sessionBuilder.getUserInformation());
        }
        return session;
    }
}
