package com.elralor.sdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elralor.sdk.DeviceOptions;
import com.elralor.sdk.LicenseDriver;
import com.elralor.sdk.MeasurementImage;
import com.elralor.sdk.MeasurementStartRequest;
import com.elralor.sdk.MonitorFactory;
import com.elralor.sdk.NoOpProcessingListener;
import com.elralor.sdk.PPGConfigProvider;
import com.elralor.sdk.PPGDataChunk;
import com.elralor.sdk.ProcessorFactory;
import com.elralor.sdk.RecorderFactory;
import com.elralor.sdk.SDKDriver;
import com.elralor.sdk.SessionConfig;
import com.elralor.sdk.SessionSettings;
import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.SessionEnabledVitalSigns;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.fall_detection.FallDetectionData;
import com.elralor.sdk.api.fall_detection.FallDetectionListener;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.license.LicenseInfo;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionInfoListener;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.session.ppg_device.PPGDeviceInfoListener;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;
import com.elralor.sdk.api.vital_signs.VitalSignsListener;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignPulseRate;
import com.elralor.sdk.license.LicenseMessage;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceFactory;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceType;
import com.elralor.sdk.processing.CoreMessage;
import com.elralor.sdk.processing.CoreProcessResult;
import com.elralor.sdk.standin.AndroidCAStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Job 5: PPG-device sessions over the stand-in BLE device, which streams a generated sample file.
 */
@RunWith(RobolectricTestRunner.class)
public class PolarSessionTest {
    private static final String DEVICE = "0A1B2C3D";
    private final Context context = RuntimeEnvironment.getApplication();
    private final Events events = new Events();

    @Before
    public void setUp() {
        AndroidCAStoreProvider.install();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        System.setProperty("elralor.polar.devices", DEVICE);
    }

    @Test
    public void sessionStreamsReportsTheDeviceAndStartIsRefusedByTheLicence() throws Exception {
        useSamples(20);
        Session session = build(DEVICE);
        try {
            await(() -> events.states.contains(SessionState.READY) && events.battery == 76 && !events.infos.isEmpty());
            assertEquals(DEVICE, events.infos.get(0).getDeviceId());
            assertEquals("2.1.0", events.infos.get(0).getVersion());
            events.states.clear();
            events.errors.clear();
            session.start(30);
            await(() -> events.states.contains(SessionState.READY) && !events.errors.isEmpty());
            assertEquals(SessionState.STARTING, events.states.get(0));
            assertEquals("LICENSE", events.errors.get(0).getDomain());
        } finally {
            terminate(session);
        }
    }

    @Test
    public void missingBleBadIdLostDeviceAndConnectionTimeout() throws Exception {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertBuildFails(DEVICE, "DEVICE", 20);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertBuildFails("not-an-id", "PPG_DEVICE", 8004);

        // The sample file runs out after half a second: the device disconnects.
        useSamples(0.5);
        Session session = build(DEVICE);
        try {
            await(() -> events.states.contains(SessionState.READY) && hasError(8007) && session.getState() == SessionState.INITIALIZING);
        } finally {
            terminate(session);
        }

        // A valid id that is not in range never streams: 8003 after 45 s, then the session ends.
        events.states.clear();
        Session unreachable = build("0000FFFF");
        try {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(45));
            await(() -> hasError(8003) && unreachable.getState() == SessionState.TERMINATED);
            assertTrue(events.states.contains(SessionState.TERMINATING));
        } finally {
            terminate(unreachable);
        }
    }

    @Test
    public void behindTheLicenceSamplesAreAlignedAndResultsAndFallsArrive() throws Exception {
        useSamples(20);
        TestCore vitalCore = new TestCore(CoreMessage.Type.VITAL_SIGN);
        TestCore fallCore = new TestCore(CoreMessage.Type.FALL_DETECTED);
        LicenseDriver licence = new LicenseDriver() {
            @Override
            public LicenseMessage getLicense() {
                return new LicenseMessage(0, new com.elralor.sdk.LicenseDetails(null, null, new EnabledVitalSigns()));
            }

            @Override
            public long getHandle() {
                return 1;
            }

            @Override
            public void terminate() {
            }
        };
        SessionConfig config = new SessionConfig(new DeviceOptions(new HashMap<>()));
        StandardSession session = new StandardSession(
                PPGConfigProvider.create(PPGDeviceFactory.instance.createDevice(context, PPGDeviceType.POLAR, DEVICE, config.getDeviceOptions(), true)),
                ProcessorFactory.create(ProcessorFactory.ProcessorType.VITAL_SIGNS, vitalCore, new NoOpProcessingListener()),
                ProcessorFactory.create(ProcessorFactory.ProcessorType.FALL_DETECTION, fallCore, null),
                MonitorFactory.create(licence),
                EventDispatcherFactory.createDispatcher(context, MeasurementMode.PPG_DEVICE, events, events, null, events, null, events, config, null, false),
                RecorderFactory.create(context, 0, config.getRecorderSettings()),
                new SessionSettings(SessionUtils.enabledVitalSignsFor(MeasurementMode.PPG_DEVICE), SessionUtils.buildDetectionSet(true, false), false, 20L, 180L, null, false),
                false);
        try {
            await(() -> events.states.contains(SessionState.READY) && !events.falls.isEmpty());
            assertEquals(DEVICE + "_Accelerometer", fallCore.chunks.get(0).getSensorId());
            long started = System.currentTimeMillis();
            session.start(20);
            await(() -> !events.vitalSigns.isEmpty() && vitalCore.chunks.size() > 20);
            session.stop();
            await(() -> !events.finalResults.isEmpty() && session.getState() == SessionState.READY);
            assertEquals(72, events.finalResults.get(0).getResult(VitalSignTypes.PULSE_RATE).getValue());
            double elapsed = (System.currentTimeMillis() - started) / 1000.0;
            for (PPGDataChunk chunk : vitalCore.chunks) {
                assertTrue(chunk.getSensorId().startsWith(DEVICE + "_"));
                for (double[] sample : chunk.getData()) {
                    assertTrue("seconds since the start: " + sample[0], sample[0] >= 0 && sample[0] < elapsed + 0.5);
                }
            }
        } finally {
            terminate(session);
        }
    }

    /**
     * The given seconds of samples at the device's rates (PPG 135 Hz, motion 104 Hz).
     */
    private static void useSamples(double seconds) throws Exception {
        File file = File.createTempFile("polar-samples", ".txt");
        file.deleteOnExit();
        try (PrintWriter out = new PrintWriter(file)) {
            out.println("battery 76\nfirmware 2.1.0");
            for (int i = 0; i < 135 * seconds; i++) {
                out.println("ppg " + (int) (2000 + 300 * Math.sin(i / 10.0)) + " 90");
            }
            for (int i = 0; i < 104 * seconds; i++) {
                out.println("acc 12 -4 1000\ngyro 0.5 -0.25 0");
            }
        }
        System.setProperty("elralor.polar.samples", file.getPath());
    }

    private Session build(String deviceId) {
        return new PolarSessionBuilder(context, deviceId).withSessionInfoListener(events).withVitalSignsListener(events)
                .withPPGDeviceInfoListener(events).withFallDetectionListener(events)
                .build(new LicenseDetails("ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF"));
    }

    private void assertBuildFails(String deviceId, String domain, int code) throws InterruptedException {
        try {
            terminate(build(deviceId));
            fail("built without " + domain + " " + code);
        } catch (HealthMonitorException e) {
            assertEquals(domain + " " + code, e.getDomain() + " " + e.getErrorCode());
        }
    }

    private boolean hasError(int code) {
        return events.errors.stream().anyMatch(e -> e.getCode() == code);
    }

    private static void terminate(Session session) throws InterruptedException {
        session.terminate();
        await(() -> session.getState() == SessionState.TERMINATED);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    private static final class Events implements SessionInfoListener, VitalSignsListener, PPGDeviceInfoListener, FallDetectionListener {
        final List<SessionState> states = new CopyOnWriteArrayList<>();
        final List<ErrorData> errors = new CopyOnWriteArrayList<>();
        final List<PPGDeviceInfo> infos = new CopyOnWriteArrayList<>();
        final List<VitalSign> vitalSigns = new CopyOnWriteArrayList<>();
        final List<VitalSignsResults> finalResults = new CopyOnWriteArrayList<>();
        final List<FallDetectionData> falls = new CopyOnWriteArrayList<>();
        volatile int battery = -1;

        public void onSessionStateChange(SessionState sessionState) {
            states.add(sessionState);
        }

        public void onError(ErrorData errorData) {
            errors.add(errorData);
        }

        public void onWarning(WarningData warningData) {
        }

        public void onLicenseInfo(LicenseInfo licenseInfo) {
        }

        public void onEnabledVitalSigns(SessionEnabledVitalSigns enabledVitalSigns) {
        }

        public void onVitalSign(VitalSign vitalSign) {
            vitalSigns.add(vitalSign);
        }

        public void onFinalResults(VitalSignsResults results) {
            finalResults.add(results);
        }

        public void onPPGDeviceInfo(PPGDeviceInfo ppgDeviceInfo) {
            infos.add(ppgDeviceInfo);
        }

        public void onPPGDeviceBatteryLevel(int batteryLevel) {
            battery = batteryLevel;
        }

        public void onFallDetected(FallDetectionData fallDetectionData) {
            falls.add(fallDetectionData);
        }
    }

    /**
     * The test's own core: it keeps each chunk, reports one message at the first, and returns a
     * pulse rate as the final results.
     */
    private static final class TestCore implements SDKDriver {
        final List<PPGDataChunk> chunks = new CopyOnWriteArrayList<>();
        final Queue<CoreMessage> messages = new ConcurrentLinkedQueue<>();
        final CoreMessage.Type reports;

        TestCore(CoreMessage.Type reports) {
            this.reports = reports;
        }

        public void startMeasurement(MeasurementStartRequest request, long timeout) {
        }

        public VitalSignsResults stopMeasurement(EnabledVitalSigns activeVitalSigns, String measurementGuid, long timeZone) {
            return new VitalSignsResults(20, Collections.singletonMap(VitalSignTypes.PULSE_RATE, new VitalSignPulseRate(72, null)));
        }

        public CoreProcessResult processImage(MeasurementImage measurementImage) {
            return null;
        }

        public void processPPGData(PPGDataChunk ppgData) {
            chunks.add(ppgData);
            if (chunks.size() == 1) {
                messages.add(new CoreMessage(reports, reports == CoreMessage.Type.VITAL_SIGN ? new VitalSignPulseRate(72, null) : new FallDetectionData((long) ppgData.getTimestamp())));
            }
        }

        public CoreMessage pollMessage() {
            return messages.poll();
        }

        public void terminateCore() {
        }

        public void terminate() {
        }
    }
}
