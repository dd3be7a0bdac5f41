/*
 * Runs face sessions under Robolectric on test camera hosts and checks their picture, states,
 * errors and refusals. Each test builds through builder, which registers the one Events for
 * images, vital signs and session info. It then polls with Events.await and always terminates in a
 * finally block, because a live session makes a further build fail with 7009, as
 * refusesBadStartsStopsAndBuilds shows. The core refuses the licence key, so every start ends in
 * LICENSE 2001 and a return to READY, and the tests check what happens up to that point.
 */
package com.elralor.sdk;

import static com.elralor.sdk.Events.await;
import static com.elralor.sdk.Events.terminate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.CameraLocation;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.session.camera_settings.InternalCameraSettings;
import com.elralor.sdk.api.session.camera_settings.IpCameraSettings;
import com.elralor.sdk.api.session.demographics.Sex;
import com.elralor.sdk.api.session.user_info.UserInformation;
import com.elralor.sdk.session.DeveloperSession;
import com.elralor.sdk.session.FaceSessionBuilder;
import com.elralor.sdk.standin.AndroidCAStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FaceSessionTest {
    /**
     * A build accepts this key, while the two-group key in refusesBadStartsStopsAndBuilds fails
     * with 7005.
     */
    private static final LicenseDetails KEY = new LicenseDetails("ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF");
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh recorder and records
     * never mix.
     */
    private final Events events = new Events();

    @Test
    public void showsThePictureAndReportsTheLicenceRefusal() throws Exception {
        // Recorder flags apply only where measurement folders exist: a default session has none, and
        // its start still reaches the core's licence refusal.
        Session session = builder(TestHost.withFrontCamera())
                .withOptions(Collections.<String, Object>singletonMap("recorderSettings", 1)).build(KEY);
        try {
            await(() -> events.states.contains(SessionState.READY) && events.image != null && !events.errors.isEmpty());
            assertEquals(SessionState.INITIALIZING, events.states.get(0));
            // The 64x48 picture: red, green / blue, yellow quadrants. Turned 270 degrees for the
            // sensor, then mirrored for the front camera.
            Bitmap bitmap = events.image.getImage();
            // The 64x48 picture shows as 480x640: turning swaps its sides to 48x64, and each
            // source pixel covers 10x10.
            assertEquals(480, bitmap.getWidth());
            assertEquals(640, bitmap.getHeight());
            // The four points are the quadrant centres: x 120 and 360 are the middles of the two
            // 240-pixel halves of the width, and y 160 and 480 the middles of the two 320-pixel
            // halves of the height.
            assertColour(0xF0DC28, bitmap.getPixel(120, 160));
            assertColour(0x28C83C, bitmap.getPixel(360, 160));
            assertColour(0x283CDC, bitmap.getPixel(120, 480));
            assertColour(0xDC2828, bitmap.getPixel(360, 480));

            // The monitor's first check refused the licence; the start is refused by the core.
            int before = events.errors.size();
            session.start(30);
            await(() -> events.errors.size() > before && events.states.get(events.states.size() - 1) == SessionState.READY);
            // The state before the final READY must be STARTING, which shows the start ran and was
            // refused rather than never leaving READY.
            assertEquals(SessionState.STARTING, events.states.get(events.states.size() - 2));
            assertEquals("LICENSE", events.errors.get(before).getDomain());
            assertEquals(2001, events.errors.get(before).getCode());
        } finally {
            terminate(session);
        }
        // terminate already waited for getState to reach TERMINATED; this checks that the listener
        // was told too.
        assertTrue(events.states.contains(SessionState.TERMINATED));
    }

    @Test
    public void internalSettingsAtTheBackTurnTheImagesWithoutMirroring() throws Exception {
        Context context = TestHost.withCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        Session session = builder(context).withCameraSettings(new InternalCameraSettings(CameraLocation.BACK)).build(KEY);
        try {
            await(() -> events.image != null);
            // Turned as the front camera's images are, but not mirrored.
            Bitmap bitmap = events.image.getImage();
            // Compared with the front-camera test, each row has its left and right colours
            // swapped: 0x28C83C moves from x 360 to x 120. So the back camera keeps the turn and
            // skips only the mirroring.
            assertColour(0x28C83C, bitmap.getPixel(120, 160));
            assertColour(0xF0DC28, bitmap.getPixel(360, 160));
            assertColour(0xDC2828, bitmap.getPixel(120, 480));
            assertColour(0x283CDC, bitmap.getPixel(360, 480));
        } finally {
            terminate(session);
        }
    }

    @Test
    public void refusesBadStartsStopsAndBuilds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AndroidCAStoreProvider.install();
        // Builds that throw leave no session behind, so nothing needs terminating between these
        // checks.
        assertCode(7005, () -> builder(context).build(new LicenseDetails("ABCDEF-ABCDEF")));
        // Each user differs from age 30, weight 70, height 170 in one value, so each code is tied
        // to that value: weight 39, height 231, age 17.
        assertCode(7007, () -> withUser(context, 30.0, 39.0, 170.0).build(KEY));
        assertCode(7012, () -> withUser(context, 30.0, 70.0, 231.0).build(KEY));
        assertCode(7008, () -> withUser(context, 17.0, 70.0, 170.0).build(KEY));

        // No front camera: a CAMERA error, and the session never gets READY.
        Session first = builder(context).build(KEY);
        try {
            await(() -> events.hasError("CAMERA", 1001));
            // A session that never became READY refuses start with 6004.
            assertCode(6004, () -> first.start(30));
            // While first is still alive, a second build fails with 7009, which is why first is
            // terminated in finally.
            assertCode(7009, () -> builder(context).build(KEY));
        } finally {
            terminate(first);
        }

        // The 320x240 frames come out 240 wide and 320 high, turned as the internal camera's
        // frames are.
        Session second = builder(TestHost.withFrontCamera()).withCameraSettings(new IpCameraSettings(15, new Size(320, 240))).build(KEY);
        try {
            await(() -> events.states.contains(SessionState.READY) && events.image != null);
            assertEquals(240, events.image.getImage().getWidth());
            assertEquals(320, events.image.getImage().getHeight());
            // A 19-second start is refused with 7002, while the first test's 30 is accepted.
            assertCode(7002, () -> second.start(19));
            // Stopping with no measurement running fails with 6005.
            assertCode(6005, second::stop);
        } finally {
            terminate(second);
        }
    }

    @Test
    public void devModeBuildsADeveloperSessionRecordingNamedMeasurements() throws Exception {
        Context context = TestHost.withFrontCamera();
        Map<String, Object> options = new HashMap<>();
        options.put("measurementEnabled", true);
        options.put("sessionFolderName", "dev");
        // The property must be set while build runs. Clearing it in finally keeps later builds, in
        // this test and others, from becoming developer sessions.
        System.setProperty("elralor.devMode", "true");
        DeveloperSession session;
        try {
            session = (DeveloperSession) builder(context).withOptions(options).build(KEY);
        } finally {
            System.clearProperty("elralor.devMode");
        }
        try {
            // The monitor's first check raises LICENSE 2001 even before any start.
            await(() -> events.states.contains(SessionState.READY) && events.hasError("LICENSE", 2001));
            // Dev-mode bounds are 0 to Long.MAX_VALUE; the measurement's folder is made before
            // the core refuses the licence.
            int before = events.errors.size();
            session.start(5, "first", new HashMap<>());
            await(() -> events.errors.size() > before && session.getState() == SessionState.READY);
            assertEquals(2001, events.errors.get(before).getCode());
            // The folder path is the app's files directory, then sessionFolderName, then the
            // measurement name.
            assertTrue(new File(context.getFilesDir(), "dev/first").isDirectory());
            // The same name again, now with null parameters; this start ends in RECORDER 5001.
            session.start(5, "first", null);
            await(() -> events.hasError("RECORDER", 5001));
        } finally {
            terminate(session);
        }
    }

    private FaceSessionBuilder builder(Context context) {
        // The cast is needed because the with* calls return a wider builder type, and one Events
        // serves as all three listeners.
        return (FaceSessionBuilder) new FaceSessionBuilder(context)
                .withImageListener(events)
                .withVitalSignsListener(events)
                .withSessionInfoListener(events);
    }

    private FaceSessionBuilder withUser(Context context, double age, double weight, double height) {
        // Sex is fixed at FEMALE and the last argument is null; only age, weight and height vary.
        return builder(context).withUserInformation(new UserInformation(Sex.FEMALE, age, weight, height, null));
    }

    private static void assertColour(int rgb, int pixel) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 3, and ignores
        // alpha. An expected 200 passes against 203 but fails against 204, and the message shows
        // the whole pixel in hex.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(pixel), (rgb >> shift) & 0xFF, (pixel >> shift) & 0xFF, 3);
        }
    }

    private static void assertCode(int code, Runnable action) {
        // Only HealthMonitorException counts. Any other exception escapes and fails the test, and
        // no exception at all fails with the expected code in the message.
        try {
            action.run();
            fail("no error " + code);
        } catch (HealthMonitorException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
