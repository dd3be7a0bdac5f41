/*
 * Builds DefaultSession and DeveloperSessionImpl from the camera pipeline, processor, monitor,
 * dispatcher and recorder factories over a TestCore, on the front camera TestHost registers. Each
 * test waits for READY, which the session reaches some time after construction, before starting a
 * measurement. It then moves ShadowSystemClock to end the measurement duration on demand.
 * keepProcessed keeps the latest dispatched image that has an ROI, while the shared Events
 * collects vital signs, final results and development messages. Every session is terminated in a
 * finally block so it never outlives its test.
 */
package com.elralor.sdk.session;

import static com.elralor.sdk.Events.await;
import static com.elralor.sdk.Events.terminate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elralor.sdk.CameraPipeline;
import com.elralor.sdk.CameraPipelineFactory;
import com.elralor.sdk.CameraStream;
import com.elralor.sdk.DeviceOptions;
import com.elralor.sdk.Events;
import com.elralor.sdk.MonitorFactory;
import com.elralor.sdk.NoOpProcessingListener;
import com.elralor.sdk.OrientationProvider;
import com.elralor.sdk.PipelineFactory;
import com.elralor.sdk.ProcessorFactory;
import com.elralor.sdk.RecorderFactory;
import com.elralor.sdk.SessionConfig;
import com.elralor.sdk.SessionOptions;
import com.elralor.sdk.TestCore;
import com.elralor.sdk.TestHost;
import com.elralor.sdk.TorchController;
import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.api.images.ImageData;
import com.elralor.sdk.api.session.CameraLocation;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignPulseRate;
import com.elralor.sdk.internal.MeasurementInfo;
import com.elralor.sdk.preprocessing.FrameProcessors;
import com.elralor.sdk.processing.CoreMessage;
import com.elralor.sdk.processing.CoreProcessResult;
import com.elralor.sdk.processing.SNRData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera sessions assembled as SessionFactory assembles them, with a licence and a core of the
 * test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementBehindLicenceTest {
    /**
     * TestCore queues this after every frame, so live pulse readings of 72 reach the vital sign
     * listener.
     */
    private static final CoreMessage PULSE = new CoreMessage(CoreMessage.Type.VITAL_SIGN, new VitalSignPulseRate(72, null));
    /**
     * TestCore returns these results on every stop, with pulse rate 72.
     */
    private static final VitalSignsResults RESULTS = new VitalSignsResults(20000, Collections.singletonMap(VitalSignTypes.PULSE_RATE, new VitalSignPulseRate(72, null)));
    private final Events events = new Events();
    /**
     * volatile because it is set through the dispatcher callback and polled by await from the test
     * thread.
     */
    private volatile ImageData processedImage;
    /**
     * Set only by the TorchController that developerSession builds.
     */
    private boolean torchOn;

    @Test
    public void measuresUntilTheDurationEnds() throws Exception {
        Context context = TestHost.withFrontCamera();
        // The ROI is the middle half of the frame in relative coordinates, with validity 2.
        TestCore core = new TestCore(new CoreProcessResult(new RectF(0.25f, 0.25f, 0.75f, 0.75f), 2, null, null, 0), RESULTS, PULSE);
        DefaultSession session = new DefaultSession(camera(context),
                ProcessorFactory.create(ProcessorFactory.ProcessorType.VITAL_SIGNS, core, new NoOpProcessingListener()),
                MonitorFactory.create(core),
                EventDispatcherFactory.createDispatcher(context, MeasurementMode.FACE, events, events, this::keepProcessed,
                        null, null, null, new SessionConfig(new DeviceOptions(new HashMap<>())), null, false),
                () -> { },
                null,
                new SessionOptions(SessionUtils.enabledVitalSignsFor(MeasurementMode.FACE), DeviceOrientation.PORTRAIT,
                        false, false, 20, 180, null, false));
        try {
            await(() -> session.getState() == SessionState.READY);
            // A 20-second measurement whose end is driven by the shadow clock below.
            session.start(20);
            await(() -> session.getState() == SessionState.PROCESSING && processedImage != null && !events.vitalSigns.isEmpty());
            // The core's ROI (relative) on the 480x640 upright frame, and its validity.
            assertEquals(new Rect(120, 160, 360, 480), processedImage.getROI());
            assertEquals(2, processedImage.getImageValidity());
            assertEquals(72, events.vitalSigns.get(0).getValue());
            // The frame carries the id of the camera TestHost registered.
            assertEquals("1", core.image.getCameraId());

            // At 19 of 20 seconds the session must still be processing with no final results; the
            // 200 ms sleep gives an early stop time to show.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(19));
            Thread.sleep(200);
            assertEquals(SessionState.PROCESSING, session.getState());
            assertTrue(events.finalResults.isEmpty());
            // The twentieth second ends the measurement: final results come from
            // TestCore.stopMeasurement and the session returns to READY.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            await(() -> !events.finalResults.isEmpty() && session.getState() == SessionState.READY);
            assertEquals(72, events.finalResults.get(0).getResult(VitalSignTypes.PULSE_RATE).getValue());

            // A licence refusal that stops the start before the start thread runs wins: no measurement.
            Events.refuseBeforeTheStartRuns(session, BaseSession.class, "terminateLock");
        } finally {
            terminate(session);
        }
    }

    @Test
    public void developerSessionReportsItsMeasurementToTheDevelopmentListener() throws Exception {
        Context context = TestHost.withFrontCamera();
        // Full-frame ROI, two 3-element arrays and 0.5. Below, pitch 3.0 is the third value of the
        // first array, green 20.0 is the second value of the second array, and faceDistance is the
        // 0.5. An SNR_DATA message is also queued after every frame.
        TestCore core = new TestCore(new CoreProcessResult(new RectF(0, 0, 1, 1), 2, new double[]{1, 2, 3}, new double[]{10, 20, 30}, 0.5), RESULTS,
                PULSE, new CoreMessage(CoreMessage.Type.SNR_DATA, new SNRData()));
        // Records under folder "lab" with CSV logging off.
        DeveloperSessionImpl session = developerSession(context, core, "lab", false);
        try {
            await(() -> session.getState() == SessionState.READY);
            // Outside a measurement, the torch follows the session's torch calls directly.
            session.startTorch();
            assertTrue(torchOn);
            session.stopTorch();
            assertFalse(torchOn);

            // A 2-second measurement named "named" with one parameter; both come back in the first
            // development message.
            session.start(2, "named", Collections.singletonMap("k", "v"));
            // At least two development messages: the MeasurementInfo sent at start, then the
            // SNRData TestCore queued.
            await(() -> processedImage != null && events.development.size() >= 2);
            MeasurementInfo start = (MeasurementInfo) events.development.get(0);
            assertEquals("named", start.getMeasurementName());
            assertEquals("v", start.getParameters().get("k"));
            assertTrue(events.development.get(1) instanceof SNRData);
            JSONObject parameters = processedImage.getParameters();
            assertEquals(3.0, parameters.getJSONObject("angles").getDouble("pitch"), 0);
            assertEquals(20.0, parameters.getJSONObject("imageRgb").getDouble("green"), 0);
            assertEquals(0.5, parameters.getDouble("faceDistance"), 0);
            // The timestamp's value is not fixed, so only its presence is checked.
            assertTrue(parameters.has("sensorTimestamp"));
            // An image survives Java serialization whole.
            ImageData image = processedImage;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(image);
            }
            // The copy is compared by ROI, validity, the JSON's string form and the centre pixel
            // (240,320) of the 480x640 frame.
            ImageData copy = (ImageData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            assertEquals(image.getROI(), copy.getROI());
            assertEquals(image.getImageValidity(), copy.getImageValidity());
            assertEquals(image.getParameters().toString(), copy.getParameters().toString());
            assertEquals(image.getImage().getPixel(240, 320), copy.getImage().getPixel(240, 320));
            // The torch stays as the measurement set it until the measurement ends.
            session.stopTorch();
            assertTrue(torchOn);
            // Reaching the 2-second duration ends the measurement: final results arrive, READY
            // returns and the torch goes off.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            await(() -> !events.finalResults.isEmpty() && session.getState() == SessionState.READY);
            assertFalse(torchOn);
            // The folder lab/named exists, since list() returned an array, but nothing was written
            // into it.
            assertEquals(0, new File(context.getFilesDir(), "lab/named").list().length);
        } finally {
            terminate(session);
        }
    }

    @Test
    public void measurementHandlingLogsTheVitalSignsToACsvFile() throws Exception {
        Context context = TestHost.withFrontCamera();
        // A core with a null frame result, and CSV logging on under folder "logs".
        DeveloperSessionImpl session = developerSession(context, new TestCore(null, RESULTS, PULSE), "logs", true);
        try {
            await(() -> session.getState() == SessionState.READY);
            // A 1-second measurement with no parameters; it is stopped by hand once a vital sign
            // arrives, not by the clock.
            session.start(1, "logged", null);
            await(() -> !events.vitalSigns.isEmpty());
            // stop is called without moving the clock, so the final results come from this stop.
            session.stop();
            await(() -> !events.finalResults.isEmpty() && session.getState() == SessionState.READY);
        } finally {
            terminate(session);
        }
        // Read after terminate, so the logger has stopped before the file is checked.
        File[] logs = new File(context.getFilesDir(), "logs/logged").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName(), logs[0].getName().matches("VitalSignsLog_Android_5\\.9\\.3\\(1\\)_RPPG_.*\\.csv"));
        List<String> lines = Files.readAllLines(logs[0].toPath());
        List<String> header = Arrays.asList(lines.get(0).split(","));
        // The live pulse rate (once per second at most), then the final results.
        assertTrue(lines.size() >= 3);
        // Every data row, live or final, has the header's width and pulse rate 72.
        for (String row : lines.subList(1, lines.size())) {
            String[] values = row.split(",", -1);
            assertEquals(header.size(), values.length);
            assertEquals("72", values[header.indexOf("PulseRate")]);
        }
    }

    /**
     * A dev-mode face session as SessionFactory assembles it, recording into the given session
     * folder, with measurement handling and optionally CSV logging on.
     */
    private DeveloperSessionImpl developerSession(Context context, TestCore core, String folderName, boolean csvLogging) {
        // Device options keys that SessionConfig turns into the folder name, measurement handling
        // and CSV logging read below.
        Map<String, Object> options = new HashMap<>();
        options.put("sessionFolderName", folderName);
        options.put("measurementEnabled", true);
        options.put("csvLogging", csvLogging);
        SessionConfig config = new SessionConfig(new DeviceOptions(options));
        // Records the session's torch requests in torchOn for the test to check.
        TorchController torch = new TorchController() {
            @Override
            public void startTorch() {
                torchOn = true;
            }

            @Override
            public void stopTorch() {
                torchOn = false;
            }
        };
        // Unlike the DefaultSession test, auto-start, the session folder and measurement handling
        // come from the config. The folder is created under the app's files directory by
        // SessionUtils.createSessionFolder.
        return new DeveloperSessionImpl(camera(context),
                ProcessorFactory.create(ProcessorFactory.ProcessorType.VITAL_SIGNS, core, new NoOpProcessingListener()),
                MonitorFactory.create(core),
                EventDispatcherFactory.createDispatcher(context, MeasurementMode.FACE, events, events, this::keepProcessed,
                        null, events, null, config, null, true),
                RecorderFactory.create(context, config.getSensorConfig(), config.getRecorderSettings()),
                torch,
                new SessionOptions(SessionUtils.enabledVitalSignsFor(MeasurementMode.FACE), DeviceOrientation.PORTRAIT,
                        false, config.isAutoStart(), 0, Long.MAX_VALUE,
                        SessionUtils.createSessionFolder(context, config.getSessionFolderName()), config.isMeasurementEnabled()));
    }

    /**
     * Streams from the front camera that TestHost registered, pinned to portrait. The frame
     * processor takes the stream's own sensor rotation, so frames come out as the upright 480x640
     * images the ROI checks expect.
     */
    private static CameraPipeline camera(Context context) {
        OrientationProvider orientation = new OrientationProvider(context);
        CameraStream stream = CameraPipelineFactory.INSTANCE.createStream(context, CameraLocation.FRONT, null, false,
                orientation, DeviceOrientation.PORTRAIT, MeasurementMode.FACE, new DeviceOptions(new HashMap<>()));
        return PipelineFactory.create(stream, FrameProcessors.createFrameProcessor(orientation,
                DeviceOrientation.PORTRAIT, CameraLocation.FRONT, null, stream.getSensorRotation()));
    }

    /**
     * Images with no ROI are skipped, so processedImage only ever holds images that carry one.
     */
    private void keepProcessed(ImageData image) {
        if (image.getROI() != null) {
            processedImage = image;
        }
    }
}
