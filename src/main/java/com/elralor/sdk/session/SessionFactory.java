/*
 * Singleton factory that assembles a face-measurement Session. createSession defaults the
 * orientation, validates user information and, under SessionUtils.sessionLock, calls startSession.
 * startSession checks that the native library is loaded, that no live session exists and that the
 * license is valid. It then builds, in order: config, session folder, camera pipeline, license
 * driver, monitor, core SDK driver, processor, optional analytics, event dispatcher and start
 * validator. It wraps them in a DeveloperSessionImpl in dev mode or a DefaultSession otherwise.
 * The developer session takes auto-start, folder and measurement flags from config, while the
 * default one fixes them off. The result is registered and optionally reported to analytics.
 */
package com.elralor.sdk.session;

import android.content.Context;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.CameraLocation;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.camera_settings.CameraSettings;
import com.elralor.sdk.api.session.user_info.UserInformation;
import com.elralor.sdk.AnalyticsApi;
import com.elralor.sdk.AnalyticsFactory;
import com.elralor.sdk.CameraPipeline;
import com.elralor.sdk.CameraPipelineFactory;
import com.elralor.sdk.CameraStream;
import com.elralor.sdk.DeviceOptions;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.LicenseDriver;
import com.elralor.sdk.AnalyticsEvent;
import com.elralor.sdk.MonitorFactory;
import com.elralor.sdk.NoOpProcessingListener;
import com.elralor.sdk.PipelineFactory;
import com.elralor.sdk.ProcessingListener;
import com.elralor.sdk.ProcessingMonitor;
import com.elralor.sdk.ProcessorFactory;
import com.elralor.sdk.OrientationProvider;
import com.elralor.sdk.RecorderFactory;
import com.elralor.sdk.SDKDriver;
import com.elralor.sdk.SignalProcessor;
import com.elralor.sdk.StartValidator;
import com.elralor.sdk.SessionConfig;
import com.elralor.sdk.SessionOptions;
import com.elralor.sdk.license.LicenseDriverFactory;
import com.elralor.sdk.logging.SessionFolder;
import com.elralor.sdk.preprocessing.FrameProcessors;
import com.elralor.sdk.processing.SDKDriverFactory;
import com.elralor.sdk.frames.camera.CameraConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class SessionFactory {
    public static final SessionFactory INSTANCE = new SessionFactory();

    private SessionFactory() {
    }

    /**
     * Creates a face measurement session from the given builder.
     *
     * @param sessionBuilder The session builder instance.
     * @return Session object.
     */
    public static final Session createSession(FaceSessionBuilder sessionBuilder) {
        Intrinsics.checkNotNullParameter(sessionBuilder, "sessionBuilder");

        // Holding the lock across the whole build keeps the "all terminated" check and the later
        // registerSession together, so two concurrent createSession calls cannot both pass the
        // check.
        synchronized (SessionUtils.sessionLock) {
            // A null orientation from the builder becomes PORTRAIT. This value is used for the
            // session options and analytics event as well as the camera pipeline.
            DeviceOrientation deviceOrientation = sessionBuilder.getDeviceOrientation() != null
                    ? sessionBuilder.getDeviceOrientation()
                    : DeviceOrientation.PORTRAIT;

            SessionUtils.validateUserInformation(sessionBuilder.getUserInformation());

            // A no-op processing listener is supplied because face sessions built here have no
            // processing callback of their own.
            return INSTANCE.startSession(
                    sessionBuilder,
                    deviceOrientation,
                    sessionBuilder.getUserInformation(),
                    sessionBuilder.isDetectionAlwaysOn(),
                    new NoOpProcessingListener()
            );
        }
    }

    private final Session startSession(
            SessionBuilder sessionBuilder,
            DeviceOrientation deviceOrientation,
            UserInformation userInformation,
            boolean detectionAlwaysOn,
            ProcessingListener processingListener
    ) {
        // Fails before any resources are created if the native library never loaded.
        if (!SessionUtils.nativeLibraryLoaded) {
            throw new HealthMonitorException("INITIALIZATION", 7006);
        }

        // Creation is refused while any registered session is in a state other than TERMINATED. An
        // empty registry passes.
        if (!SessionRegistry.allSessionsTerminated()) {
            throw new HealthMonitorException("INITIALIZATION", 7009);
        }

        SessionUtils.validateLicense(sessionBuilder.getLicenseDetails());

        // Create a session configuration from the given options.
        DeviceOptions deviceOptions = new DeviceOptions(sessionBuilder.getOptions());
        // Config is derived from the builder's options map. Its flags drive the folder name,
        // logging, measurement, analytics activation id and processing settings used below.
        SessionConfig sessionConfig = new SessionConfig(deviceOptions);
        SessionFolder sessionFolder = SessionUtils.createSessionFolder(sessionBuilder.getContext(), sessionConfig.getSessionFolderName());
        // Finger mode changes camera stream setup and decides whether the pipeline doubles as
        // torch controller for the session.
        boolean fingerMode = sessionBuilder.getMeasurementMode() == MeasurementMode.FINGER;

        // Create the camera pipeline interface to a pipeline implementation.
        CameraPipeline cameraPipeline = createCameraPipeline(
                sessionBuilder,
                deviceOrientation,
                fingerMode,
                sessionConfig.getDeviceOptions()
        );

        // Create an interface to a license driver implementation.
        LicenseDriver licenseDriver = LicenseDriverFactory.createDriver(sessionBuilder.getContext(), sessionBuilder.getLicenseDetails(), sessionFolder);
        // The monitor is created from the license driver before the non-null check below, so a
        // null driver reaches MonitorFactory first.
        ProcessingMonitor processingMonitor = MonitorFactory.create(licenseDriver);

        // Create an input interface required for core session creation.
        Intrinsics.checkNotNull(licenseDriver);
        // The camera pipeline must be built before the core session because its camera config is
        // the only camera configuration handed to the SDK driver.
        CameraConfig cameraConfig = cameraPipeline.getCameraConfig();
        Intrinsics.checkNotNullExpressionValue(cameraConfig, "getCameraConfig(...)");
        Intrinsics.checkNotNull(sessionFolder);
        SDKDriver sdkDriver = createCoreSession(
                sessionBuilder,
                licenseDriver,
                cameraConfig,
                sessionFolder,
                sessionConfig,
                userInformation
        );

        // Create an interface to a processor implementation.
        SignalProcessor vitalSignsProcessor = ProcessorFactory.create(
                ProcessorFactory.ProcessorType.VITAL_SIGNS,
                sdkDriver,
                processingListener
        );

        // Create an interface to an analytics implementation.
        String activationId = sessionConfig.getActivationId();
        // Analytics needs both the builder flag and a non-null activation id; otherwise it is null
        // and no tracker or creation event follows. Each session gets a fresh random UUID.
        AnalyticsApi analyticsApi = sessionBuilder.isAnalyticsEnabled() && activationId != null
                ? AnalyticsFactory.INSTANCE.create(
                        sessionBuilder.getContext(),
                        activationId,
                        UUID.randomUUID().toString(),
                        sessionBuilder.getMeasurementMode()
                )
                : null;

        // Create an event dispatcher interface to an event dispatcher implementation.
        EventDispatcher eventDispatcher = EventDispatcherFactory.createDispatcher(
                sessionBuilder.getContext(),
                sessionBuilder.getMeasurementMode(),
                sessionBuilder.getSessionInfoListener(),
                sessionBuilder.getVitalSignsListener(),
                sessionBuilder.getImageListener(),
                null,
                (DevelopmentListener) sessionBuilder.getOptions().get("developmentListener"),
                null,
                sessionConfig,
                analyticsApi,
                SessionUtils.is_dev_mode()
        );

        // Create the start validator.
        StartValidator startValidator = RecorderFactory.create(
                sessionBuilder.getContext(),
                sessionConfig.getSensorConfig(),
                sessionConfig.getRecorderSettings()
        );

        // Create a session interface that wraps all interfaces created during initialization.
        Session session = SessionUtils.is_dev_mode()
                ? new DeveloperSessionImpl(
                        cameraPipeline,
                        vitalSignsProcessor,
                        processingMonitor,
                        eventDispatcher,
                        startValidator,
                        fingerMode ? cameraPipeline : null,
                        new SessionOptions(
                                SessionUtils.enabledVitalSignsFor(sessionBuilder.getMeasurementMode()),
                                deviceOrientation,
                                detectionAlwaysOn,
                                sessionConfig.isAutoStart(),
                                0,
                                Long.MAX_VALUE,
                                sessionFolder,
                                sessionConfig.isMeasurementEnabled()
                        )
                )
                : new DefaultSession(
                        cameraPipeline,
                        vitalSignsProcessor,
                        processingMonitor,
                        eventDispatcher,
                        startValidator,
                        fingerMode ? cameraPipeline : null,
                        new SessionOptions(
                                SessionUtils.enabledVitalSignsFor(sessionBuilder.getMeasurementMode()),
                                deviceOrientation,
                                detectionAlwaysOn,
                                false,
                                20,
                                180,
                                null,
                                false
                        )
                );

        // Registration happens only after full construction. An exception earlier leaves nothing
        // registered, and once registered, this session blocks new ones until it reaches
        // TERMINATED.
        SessionRegistry.registerSession(session);
        if (analyticsApi != null) {
            MeasurementMode measurementMode = sessionBuilder.getMeasurementMode();
            LicenseDetails licenseDetails = sessionBuilder.getLicenseDetails();
            // Only a FaceSessionBuilder carries user information; any other builder reports null
            // in the event.
            FaceSessionBuilder faceSessionBuilder = sessionBuilder instanceof FaceSessionBuilder ? (FaceSessionBuilder) sessionBuilder : null;
            analyticsApi.track(new AnalyticsEvent(
                    measurementMode,
                    faceSessionBuilder != null ? faceSessionBuilder.getUserInformation() : null,
                    licenseDetails,
                    detectionAlwaysOn,
                    deviceOrientation,
                    sessionBuilder.isStrictMeasurementGuidance(),
                    sessionBuilder.getImageListener() != null,
                    sessionBuilder.getVitalSignsListener() != null,
                    sessionBuilder.getSessionInfoListener() != null,
                    null,
                    null,
                    sessionBuilder.getCameraLocation()
            ));
        }
        // createSession always passes a FaceSessionBuilder, so the face cast above succeeds for
        // sessions created through it.
        return session;
    }

    /**
     * Creates a pipeline that handles incoming camera data.
     *
     * @return A pipeline abstraction that handles camera data.
     */
    private final CameraPipeline createCameraPipeline(
            SessionBuilder sessionBuilder,
            DeviceOrientation deviceOrientation,
            boolean fingerMode,
            DeviceOptions deviceOptions
    ) {
        // Create the orientation provider.
        OrientationProvider orientationProvider = new OrientationProvider(sessionBuilder.getContext());

        // Create the camera stream from the builder's camera settings.
        CameraPipelineFactory cameraPipelineFactory = CameraPipelineFactory.INSTANCE;
        // The Intrinsics checks throw immediately on a null context or measurement mode instead of
        // failing deeper inside the factory.
        Context context = sessionBuilder.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        CameraLocation cameraLocation = sessionBuilder.getCameraLocation();
        CameraSettings cameraSettings = sessionBuilder.getCameraSettings();
        // The stream receives a defaulted orientation, while the frame processor below receives
        // deviceOrientation as passed.
        DeviceOrientation streamOrientation = deviceOrientation == null ? DeviceOrientation.PORTRAIT : deviceOrientation;
        MeasurementMode measurementMode = sessionBuilder.getMeasurementMode();
        Intrinsics.checkNotNullExpressionValue(measurementMode, "getMeasurementMode(...)");
        // The same OrientationProvider instance is shared by the stream and the frame processor.
        CameraStream cameraStream = cameraPipelineFactory.createStream(
                context,
                cameraLocation,
                cameraSettings,
                fingerMode,
                orientationProvider,
                streamOrientation,
                measurementMode,
                deviceOptions
        );

        // Combine the camera stream with a frame processor into a pipeline.
        CameraPipeline pipeline = PipelineFactory.create(
                cameraStream,
                FrameProcessors.createFrameProcessor(
                        orientationProvider,
                        deviceOrientation,
                        sessionBuilder.getCameraLocation(),
                        sessionBuilder.getCameraSettings(),
                        cameraStream.getSensorRotation()
                )
        );

        // The non-null check guards the return value, which is declared non-null for callers.
        Intrinsics.checkNotNullExpressionValue(pipeline, "create(...)");
        return pipeline;
    }

    /**
     * Creates the core driver with a given camera configuration.
     *
     * @return The created SDKDriver.
     */
    private final SDKDriver createCoreSession(
            SessionBuilder sessionBuilder,
            LicenseDriver licenseDriver,
            CameraConfig cameraConfig,
            SessionFolder sessionFolder,
            SessionConfig sessionConfig,
            UserInformation userInformation
    ) {
        // The driver receives a one-element list holding only the pipeline's camera config, with
        // the three other lists empty.
        List cameraConfigs = new ArrayList();
        cameraConfigs.add(cameraConfig);
        // Processing settings get true only when dev mode and measurement are both on. The strict
        // guidance flag and class load time are passed through unchanged.
        SDKDriver sdkDriver = SDKDriverFactory.create(
                "",
                sessionBuilder.getContext(),
                licenseDriver,
                cameraConfigs,
                new ArrayList(),
                new ArrayList(),
                new ArrayList(),
                sessionFolder,
                sessionConfig.getProcessingSettings(SessionUtils.is_dev_mode() && sessionConfig.isMeasurementEnabled()),
                userInformation,
                SessionUtils.classLoadTime,
                sessionBuilder.isStrictMeasurementGuidance()
        );

        Intrinsics.checkNotNullExpressionValue(sdkDriver, "create(...)");
        return sdkDriver;
    }
}
