/*
 * Robolectric tests of PPG-device sessions, where every device streams lines from a temporary
 * sample file written by useSamples and located through the elralor.polar.samples system property.
 * setUp installs the CA key store, turns the BLE feature on and lists DEVICE in
 * elralor.polar.devices. useSamples must therefore run before build or device(), which create the
 * device that reads the file. One Events object serves as every listener, and await polls its
 * lists until a condition holds. Sessions made through build go through the builder and its
 * licence. The two tests that construct StandardSession or FilteredSession directly hand them a
 * TestCore and skip the builder.
 */
package com.elralor.sdk.session;

import static com.elralor.sdk.Events.await;
import static com.elralor.sdk.Events.terminate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elralor.sdk.DeviceOptions;
import com.elralor.sdk.MeasurementType;
import com.elralor.sdk.Events;
import com.elralor.sdk.MonitorFactory;
import com.elralor.sdk.NoOpProcessingListener;
import com.elralor.sdk.PPGConfigProvider;
import com.elralor.sdk.PPGDataChunk;
import com.elralor.sdk.PPGDevice;
import com.elralor.sdk.PPGDeviceConfig;
import com.elralor.sdk.PPGDeviceListener;
import com.elralor.sdk.ProcessorFactory;
import com.elralor.sdk.RecorderFactory;
import com.elralor.sdk.SessionConfig;
import com.elralor.sdk.SessionSettings;
import com.elralor.sdk.TestCore;
import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.fall_detection.ActivityLevelData;
import com.elralor.sdk.api.fall_detection.FallDetectionData;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignPulseRate;
import com.elralor.sdk.internal.MeasurementInfo;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceFactory;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceType;
import com.elralor.sdk.processing.AmbienceData;
import com.elralor.sdk.processing.CoreMessage;
import com.elralor.sdk.processing.PAIData;
import com.elralor.sdk.standin.AndroidCAStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * PPG-device measurements, default and developer sessions, over the stand-in BLE device, which streams a generated sample file.
 */
@RunWith(RobolectricTestRunner.class)
public class PolarSessionTest {
    /**
     * Listed in elralor.polar.devices by setUp; the tests expect this id back in the device info
     * and as the prefix of every sensor id.
     */
    private static final String DEVICE = "0A1B2C3D";
    /**
     * Device options come from an empty map, so the device and the recorder get whatever the
     * config derives from no options.
     */
    private static final SessionConfig CONFIG = new SessionConfig(new DeviceOptions(new HashMap<>()));
    /**
     * Final results the TestCores return; the standard-session test expects its pulse rate of 72
     * in the final results event.
     */
    private static final VitalSignsResults RESULTS = new VitalSignsResults(20, Collections.singletonMap(VitalSignTypes.PULSE_RATE, new VitalSignPulseRate(72, null)));
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects the callbacks of every listener role; tests clear its lists between phases so later
     * assertions see only new events.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        // install adds the provider only when it is absent, so calling it before every test
        // registers it once per JVM.
        AndroidCAStoreProvider.install();
        // BLE is on by default; the failure test switches it off to get DEVICE 20 from the builder
        // and back on afterwards.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // System properties outlive the test, so every test runs with this device list unless it
        // sets its own.
        System.setProperty("elralor.polar.devices", DEVICE);
    }

    @Test
    public void sessionStreamsReportsTheDeviceAndStartIsRefusedByTheLicence() throws Exception {
        // 20 seconds of samples: 2700 PPG lines and 2080 accelerometer/gyroscope pairs, far more
        // than the test consumes.
        useSamples(20);
        Session session = build(DEVICE);
        try {
            // Battery 76 and firmware 2.1.0 are the header lines useSamples writes, so this waits
            // for the file's header to be reported.
            await(() -> events.states.contains(SessionState.READY) && events.battery == 76 && !events.deviceInfos.isEmpty());
            assertEquals(DEVICE, events.deviceInfos.get(0).getDeviceId());
            assertEquals("2.1.0", events.deviceInfos.get(0).getVersion());
            // Cleared so that index 0 below is the first state and error caused by start, not by
            // connecting.
            events.states.clear();
            events.errors.clear();
            // The test expects the licence given in build to refuse this start, so the session
            // goes STARTING, reports a LICENSE error and returns to READY.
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
        // Without the BLE feature the builder is expected to fail before any device exists.
        assertBuildFails(DEVICE, "DEVICE", 20);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // An id that does not parse as a device id fails with PPG_DEVICE 8004 even though BLE is
        // present.
        assertBuildFails("not-an-id", "PPG_DEVICE", 8004);

        // The sample file runs out after half a second: the device disconnects.
        useSamples(0.5);
        Session session = build(DEVICE);
        try {
            // The session first reaches READY, then reports 8007 when the samples end and falls
            // back to INITIALIZING, without terminating.
            await(() -> events.states.contains(SessionState.READY) && events.hasError("PPG_DEVICE", 8007) && session.getState() == SessionState.INITIALIZING);
        } finally {
            terminate(session);
        }

        // A valid id that is not in range never streams: 8003 after 45 s, then the session ends.
        events.states.clear();
        // A well-formed id that is absent from elralor.polar.devices, so the device never streams.
        Session unreachable = build("0000FFFF");
        try {
            // Moves Robolectric's clock past the 45 s connection timeout, so the test does not
            // wait that long in real time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(45));
            await(() -> events.hasError("PPG_DEVICE", 8003) && unreachable.getState() == SessionState.TERMINATED);
            // States were cleared before this session was built, so TERMINATING here comes from
            // this session ending after the timeout.
            assertTrue(events.states.contains(SessionState.TERMINATING));
        } finally {
            terminate(unreachable);
        }

        // A listener may disconnect the device from its timeout callback.
        PPGDevice device = PPGDeviceFactory.instance.createDevice(context, PPGDeviceType.POLAR, "0000FFFF", CONFIG.getDeviceOptions(), true);
        CountDownLatch disconnected = new CountDownLatch(1);
        // A dynamic proxy answers every listener callback with null and acts only on
        // onConnectionTimeout.
        device.setListener((PPGDeviceListener) Proxy.newProxyInstance(PPGDeviceListener.class.getClassLoader(),
                new Class<?>[]{PPGDeviceListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onConnectionTimeout")) {
                        // Disconnecting from inside the device's own timeout callback is the
                        // re-entrant call under test; the latch records that it returned.
                        device.disconnect();
                        disconnected.countDown();
                    }
                    return null;
                }));
        device.connect();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(45));
        // Real-time wait of up to 5 s; false here means the timeout callback never ran or never
        // got past disconnect.
        assertTrue(disconnected.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void behindTheLicenceSamplesAreAlignedAndResultsAndFallsArrive() throws Exception {
        useSamples(20);
        // This core emits a pulse-rate vital sign and warning 3501 and returns RESULTS as the
        // final result.
        TestCore vitalCore = new TestCore(null, RESULTS, new CoreMessage(CoreMessage.Type.VITAL_SIGN, new VitalSignPulseRate(72, null)),
                new CoreMessage(CoreMessage.Type.WARNING, new WarningData("MEASUREMENT", 3501)));
        // Copy-on-write because the tracking callback adds entries while the test thread reads the
        // list in await.
        List<MeasurementType> tracked = new CopyOnWriteArrayList<>();
        TestCore fallCore = new TestCore(null, RESULTS, new CoreMessage(CoreMessage.Type.FALL_DETECTED, new FallDetectionData(1)));
        // Built without the builder, so no licence check runs and start goes through to measuring.
        StandardSession session = new StandardSession(device(),
                ProcessorFactory.create(ProcessorFactory.ProcessorType.VITAL_SIGNS, vitalCore, new NoOpProcessingListener()),
                ProcessorFactory.create(ProcessorFactory.ProcessorType.FALL_DETECTION, fallCore, null),
                MonitorFactory.create(vitalCore),
                EventDispatcherFactory.createDispatcher(context, MeasurementMode.PPG_DEVICE, events, events, null, events, null, events, CONFIG,
                        result -> tracked.add(result.getType()), false),
                RecorderFactory.create(context, 0, CONFIG.getRecorderSettings()),
                new SessionSettings(SessionUtils.enabledVitalSignsFor(MeasurementMode.PPG_DEVICE), SessionUtils.buildDetectionSet(true, false), false, 20L, 180L, null, false),
                false);
        try {
            await(() -> events.states.contains(SessionState.READY) && !events.falls.isEmpty());
            // The fall-detection processor gets accelerometer chunks already before start, since
            // falls arrived while the session was READY.
            assertEquals(DEVICE + "_Accelerometer", fallCore.chunks.get(0).getSensorId());
            // Taken just before start, so it bounds every sample time, which counts seconds from
            // the start.
            long started = System.currentTimeMillis();
            session.start(20);
            // More than 20 chunks, so the timestamp check below covers several chunks.
            await(() -> !events.vitalSigns.isEmpty() && vitalCore.chunks.size() > 20);
            session.stop();
            await(() -> !events.finalResults.isEmpty() && session.getState() == SessionState.READY);
            assertEquals(72, events.finalResults.get(0).getResult(VitalSignTypes.PULSE_RATE).getValue());
            // Usage analytics of the measurement.
            await(() -> tracked.containsAll(Arrays.asList(MeasurementType.MEASUREMENT_START, MeasurementType.WARNING,
                    MeasurementType.FALL_DETECTED, MeasurementType.MEASUREMENT_END)));
            // Elapsed seconds since the start; with 3.2 s, a sample time of 3.6 fails and 3.6
            // minus 0.5 = 3.1 passes.
            double elapsed = (System.currentTimeMillis() - started) / 1000.0;
            for (PPGDataChunk chunk : vitalCore.chunks) {
                assertTrue(chunk.getSensorId().startsWith(DEVICE + "_"));
                for (double[] sample : chunk.getData()) {
                    // sample[0] is the time column; it must lie in [0, elapsed + 0.5), with half a
                    // second of margin for delivery.
                    assertTrue("seconds since the start: " + sample[0], sample[0] >= 0 && sample[0] < elapsed + 0.5);
                }
            }

            // A licence refusal that stops the start before the start thread runs wins: no measurement.
            Events.refuseBeforeTheStartRuns(session, AbstractSession.class, "commandLock");
        } finally {
            terminate(session);
        }
    }

    @Test
    public void devModeDropsMeasurementErrorsAndReportsDevelopmentData() throws Exception {
        useSamples(20);
        // Emits measurement error 40001 plus PAI, ambience and activity-level data for the
        // developer-mode session to route.
        TestCore core = new TestCore(null, RESULTS, new CoreMessage(CoreMessage.Type.ERROR, new ErrorData("MEASUREMENT", 40001)),
                new CoreMessage(CoreMessage.Type.PAI_DATA, new PAIData()), new CoreMessage(CoreMessage.Type.AMBIENCE_DATA, new AmbienceData()),
                new CoreMessage(CoreMessage.Type.ACTIVITY_LEVEL, new ActivityLevelData()));
        // Set before the session is built and cleared in finally, so later tests do not run in
        // developer mode.
        System.setProperty("elralor.devMode", "true");
        FilteredSession session = new FilteredSession(device(),
                ProcessorFactory.create(ProcessorFactory.ProcessorType.VITAL_SIGNS, core, new NoOpProcessingListener()),
                null,
                MonitorFactory.create(core),
                EventDispatcherFactory.createDispatcher(context, MeasurementMode.PPG_DEVICE, events, events, null, null, events, null, CONFIG, null, true),
                RecorderFactory.create(context, 0, CONFIG.getRecorderSettings()),
                new SessionSettings(SessionUtils.enabledVitalSignsFor(MeasurementMode.PPG_DEVICE), SessionUtils.buildDetectionSet(false, false), false, 0L, Long.MAX_VALUE, null, false),
                false);
        try {
            await(() -> events.states.contains(SessionState.READY));
            session.start(5);
            // At least six development entries; the loop then requires each of the four types at
            // least once.
            await(() -> events.development.size() >= 6);
            for (Class<?> type : new Class<?>[]{MeasurementInfo.class, PAIData.class, AmbienceData.class, ActivityLevelData.class}) {
                assertTrue(type.getSimpleName(), events.development.stream().anyMatch(type::isInstance));
            }
            // Error 40001 is expected to be dropped: the session keeps processing and no error
            // reaches the listener.
            assertEquals(SessionState.PROCESSING, session.getState());
            assertTrue(events.errors.isEmpty());
        } finally {
            System.clearProperty("elralor.devMode");
            terminate(session);
        }
    }

    /**
     * The given seconds of samples at the device's rates (PPG 135 Hz, motion 104 Hz).
     */
    private static void useSamples(double seconds) throws Exception {
        // A new temp file on each call, deleted at JVM exit; the property at the end repoints
        // devices to it.
        File file = File.createTempFile("polar-samples", ".txt");
        file.deleteOnExit();
        try (PrintWriter out = new PrintWriter(file)) {
            // Header lines: battery level and firmware version, asserted in the first test.
            out.println("battery 76\nfirmware 2.1.0");
            // The bound is a double, so 135 * 0.5 = 67.5 still yields 68 lines; the value swings
            // between 1700 and 2300 with a period of about 63 samples.
            for (int i = 0; i < 135 * seconds; i++) {
                out.println("ppg " + (int) (2000 + 300 * Math.sin(i / 10.0)) + " 90");
            }
            for (int i = 0; i < 104 * seconds; i++) {
                // Each iteration writes one accelerometer and one gyroscope line, so 104 of each
                // per second.
                out.println("acc 12 -4 1000\ngyro 0.5 -0.25 0");
            }
        }
        System.setProperty("elralor.polar.samples", file.getPath());
    }

    private Session build(String deviceId) {
        // events takes four listener roles; the licence key is the same for every session built
        // here.
        return new PolarSessionBuilder(context, deviceId).withSessionInfoListener(events).withVitalSignsListener(events)
                .withPPGDeviceInfoListener(events).withFallDetectionListener(events)
                .build(new LicenseDetails("ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF"));
    }

    private void assertBuildFails(String deviceId, String domain, int code) throws InterruptedException {
        try {
            // Terminated in case the build unexpectedly succeeds, before fail reports it.
            terminate(build(deviceId));
            fail("built without " + domain + " " + code);
        } catch (HealthMonitorException e) {
            // Domain and code are compared as one string, so a mismatch shows both in the message.
            assertEquals(domain + " " + code, e.getDomain() + " " + e.getErrorCode());
        }
    }

    private PPGDeviceConfig device() {
        // A new device for DEVICE on each call, wrapped into the config the session constructors
        // take.
        return PPGConfigProvider.create(PPGDeviceFactory.instance.createDevice(context, PPGDeviceType.POLAR, DEVICE, CONFIG.getDeviceOptions(), true));
    }
}
