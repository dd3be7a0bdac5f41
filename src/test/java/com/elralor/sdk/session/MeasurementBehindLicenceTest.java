package com.elralor.sdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.elralor.sdk.CameraPipeline;
import com.elralor.sdk.CameraPipelineFactory;
import com.elralor.sdk.CameraStream;
import com.elralor.sdk.DeviceOptions;
import com.elralor.sdk.LicenseDriver;
import com.elralor.sdk.MeasurementImage;
import com.elralor.sdk.MeasurementStartRequest;
import com.elralor.sdk.MonitorFactory;
import com.elralor.sdk.NoOpProcessingListener;
import com.elralor.sdk.OrientationProvider;
import com.elralor.sdk.PPGDataChunk;
import com.elralor.sdk.PipelineFactory;
import com.elralor.sdk.ProcessorFactory;
import com.elralor.sdk.SDKDriver;
import com.elralor.sdk.SessionConfig;
import com.elralor.sdk.SessionOptions;
import com.elralor.sdk.api.SessionEnabledVitalSigns;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.api.images.ImageData;
import com.elralor.sdk.api.license.LicenseActivationInfo;
import com.elralor.sdk.api.license.LicenseInfo;
import com.elralor.sdk.api.license.LicenseUsageInfo;
import com.elralor.sdk.api.session.CameraLocation;
import com.elralor.sdk.api.session.SessionInfoListener;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;
import com.elralor.sdk.api.vital_signs.VitalSignsListener;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignPulseRate;
import com.elralor.sdk.license.LicenseMessage;
import com.elralor.sdk.preprocessing.FrameProcessors;
import com.elralor.sdk.processing.CoreMessage;
import com.elralor.sdk.processing.CoreProcessResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MeasurementBehindLicenceTest implements SessionInfoListener, VitalSignsListener, SDKDriver {
    private final List<VitalSign> vitalSigns = new CopyOnWriteArrayList<>();
    private final Queue<CoreMessage> coreMessages = new ConcurrentLinkedQueue<>();
    private volatile ImageData processedImage;
    private volatile String sensorId;
    private volatile VitalSignsResults finalResults;

    @Test
    public void measuresUntilTheDurationEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("1", characteristics);

        // As SessionFactory.startSession assembles it, with a licence and a core of the test's own.
        OrientationProvider orientation = new OrientationProvider(context);
        CameraStream stream = CameraPipelineFactory.INSTANCE.createStream(context, CameraLocation.FRONT, null, false,
                orientation, DeviceOrientation.PORTRAIT, MeasurementMode.FACE, new DeviceOptions(new HashMap<>()));
        CameraPipeline camera = PipelineFactory.create(stream, FrameProcessors.createFrameProcessor(orientation,
                DeviceOrientation.PORTRAIT, CameraLocation.FRONT, null, stream.getSensorRotation()));
        LicenseDriver licence = new LicenseDriver() {
            @Override
            public LicenseMessage getLicense() {
                return new LicenseMessage(0, new com.elralor.sdk.LicenseDetails(new LicenseActivationInfo("test"),
                        new LicenseUsageInfo(), new EnabledVitalSigns()));
            }

            @Override
            public long getHandle() {
                return 1;
            }

            @Override
            public void terminate() {
            }
        };
        DefaultSession session = new DefaultSession(camera,
                ProcessorFactory.create(ProcessorFactory.ProcessorType.VITAL_SIGNS, this, new NoOpProcessingListener()),
                MonitorFactory.create(licence),
                EventDispatcherFactory.createDispatcher(context, MeasurementMode.FACE, this, this, data -> {
                    if (data.getROI() != null) {
                        processedImage = data;
                    }
                }, null, null, null, new SessionConfig(new DeviceOptions(new HashMap<>())), null, false),
                () -> { },
                null,
                new SessionOptions(SessionUtils.enabledVitalSignsFor(MeasurementMode.FACE), DeviceOrientation.PORTRAIT,
                        false, false, 20, 180, null, false));
        try {
            await(() -> session.getState() == SessionState.READY);
            session.start(20);
            await(() -> session.getState() == SessionState.PROCESSING && processedImage != null && !vitalSigns.isEmpty());
            // The core's ROI (relative) on the 480x640 upright frame, and its validity.
            assertEquals(new Rect(120, 160, 360, 480), processedImage.getROI());
            assertEquals(2, processedImage.getImageValidity());
            assertEquals(72, ((VitalSignPulseRate) vitalSigns.get(0)).getValue().intValue());
            assertEquals("1", sensorId);

            ShadowSystemClock.advanceBy(Duration.ofSeconds(19));
            Thread.sleep(200);
            assertEquals(SessionState.PROCESSING, session.getState());
            assertNull(finalResults);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            await(() -> finalResults != null && session.getState() == SessionState.READY);
            assertEquals(72, ((VitalSignPulseRate) finalResults.getResult(VitalSignTypes.PULSE_RATE)).getValue().intValue());
        } finally {
            session.terminate();
            await(() -> session.getState() == SessionState.TERMINATED);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    // The core: a face in the middle of every frame and a pulse rate after each.

    @Override
    public CoreProcessResult processImage(MeasurementImage measurementImage) {
        sensorId = measurementImage.getCameraId();
        coreMessages.add(new CoreMessage(CoreMessage.Type.VITAL_SIGN, new VitalSignPulseRate(72, null)));
        return new CoreProcessResult(new RectF(0.25f, 0.25f, 0.75f, 0.75f), 2, null, null, 0);
    }

    @Override
    public CoreMessage pollMessage() {
        return coreMessages.poll();
    }

    @Override
    public VitalSignsResults stopMeasurement(EnabledVitalSigns activeVitalSigns, String measurementGuid, long timeZone) {
        return new VitalSignsResults(20000, Collections.singletonMap(VitalSignTypes.PULSE_RATE, new VitalSignPulseRate(72, null)));
    }

    @Override
    public void startMeasurement(MeasurementStartRequest request, long timeout) {
    }

    @Override
    public void processPPGData(PPGDataChunk ppgData) {
    }

    @Override
    public void terminateCore() {
    }

    @Override
    public void terminate() {
    }

    @Override
    public void onSessionStateChange(SessionState sessionState) {
    }

    @Override
    public void onError(ErrorData errorData) {
    }

    @Override
    public void onWarning(WarningData warningData) {
    }

    @Override
    public void onLicenseInfo(LicenseInfo licenseInfo) {
    }

    @Override
    public void onEnabledVitalSigns(SessionEnabledVitalSigns enabledVitalSigns) {
    }

    @Override
    public void onVitalSign(VitalSign vitalSign) {
        vitalSigns.add(vitalSign);
    }

    @Override
    public void onFinalResults(VitalSignsResults finalResults) {
        this.finalResults = finalResults;
    }
}
