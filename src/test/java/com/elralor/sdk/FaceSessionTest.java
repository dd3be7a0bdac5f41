package com.elralor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.SessionEnabledVitalSigns;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.images.ImageData;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.license.LicenseInfo;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionInfoListener;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.session.camera_settings.IpCameraSettings;
import com.elralor.sdk.api.session.demographics.Sex;
import com.elralor.sdk.api.session.user_info.UserInformation;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignsListener;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.session.FaceSessionBuilder;
import com.elralor.sdk.standin.AndroidCAStoreProvider;
import com.elralor.sdk.standin.SurfaceImageStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FaceSessionTest implements SessionInfoListener, VitalSignsListener {
    private static final LicenseDetails KEY = new LicenseDetails("ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF");
    private final List<SessionState> states = new CopyOnWriteArrayList<>();
    private final List<ErrorData> errors = new CopyOnWriteArrayList<>();
    private volatile ImageData image;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AndroidCAStoreProvider.install();
        System.setProperty(SurfaceImageStandIn.PICTURE_PROPERTY, new File(getClass().getResource("/camera-picture.png").toURI()).getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(SurfaceImageStandIn.PICTURE_PROPERTY);
    }

    @Test
    public void showsThePictureAndReportsTheLicenceRefusal() throws Exception {
        addFrontCamera();
        Session session = builder().build(KEY);
        try {
            await(() -> states.contains(SessionState.READY) && image != null && !errors.isEmpty());
            assertEquals(SessionState.INITIALIZING, states.get(0));
            // The 64x48 picture: red, green / blue, yellow quadrants. Turned 270 degrees for the
            // sensor, then mirrored for the front camera.
            Bitmap bitmap = image.getImage();
            assertEquals(480, bitmap.getWidth());
            assertEquals(640, bitmap.getHeight());
            assertColour(0xF0DC28, bitmap.getPixel(120, 160));
            assertColour(0x28C83C, bitmap.getPixel(360, 160));
            assertColour(0x283CDC, bitmap.getPixel(120, 480));
            assertColour(0xDC2828, bitmap.getPixel(360, 480));

            // The monitor's first check refused the licence; the start is refused by the core.
            int before = errors.size();
            session.start(30);
            await(() -> errors.size() > before && states.get(states.size() - 1) == SessionState.READY);
            assertEquals(SessionState.STARTING, states.get(states.size() - 2));
            assertEquals("LICENSE", errors.get(before).getDomain());
            assertEquals(2001, errors.get(before).getCode());
        } finally {
            terminate(session);
        }
        assertTrue(states.contains(SessionState.TERMINATED));
    }

    @Test
    public void refusesBadStartsStopsAndBuilds() throws Exception {
        assertCode(7005, () -> builder().build(new LicenseDetails("ABCDEF-ABCDEF")));
        assertCode(7007, () -> withUser(30.0, 39.0, 170.0).build(KEY));
        assertCode(7012, () -> withUser(30.0, 70.0, 231.0).build(KEY));
        assertCode(7008, () -> withUser(17.0, 70.0, 170.0).build(KEY));

        // No front camera: a CAMERA error, and the session never gets READY.
        Session first = builder().build(KEY);
        try {
            await(() -> errors.stream().anyMatch(e -> e.getDomain().equals("CAMERA") && e.getCode() == 1001));
            assertCode(6004, () -> first.start(30));
            assertCode(7009, () -> builder().build(KEY));
        } finally {
            terminate(first);
        }

        addFrontCamera();
        Session second = builder().withCameraSettings(new IpCameraSettings(15, new Size(320, 240))).build(KEY);
        try {
            await(() -> states.contains(SessionState.READY) && image != null);
            assertEquals(240, image.getImage().getWidth());
            assertEquals(320, image.getImage().getHeight());
            assertCode(7002, () -> second.start(19));
            assertCode(7002, () -> second.start(181));
            assertCode(6005, second::stop);
        } finally {
            terminate(second);
        }
    }

    private void addFrontCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("1", characteristics);
    }

    private FaceSessionBuilder builder() {
        return (FaceSessionBuilder) new FaceSessionBuilder(context)
                .withImageListener(data -> image = data)
                .withVitalSignsListener(this)
                .withSessionInfoListener(this);
    }

    private FaceSessionBuilder withUser(double age, double weight, double height) {
        return builder().withUserInformation(new UserInformation(Sex.FEMALE, age, weight, height, null));
    }

    private void terminate(Session session) throws InterruptedException {
        session.terminate();
        await(() -> session.getState() == SessionState.TERMINATED);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static void assertColour(int rgb, int pixel) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(pixel), (rgb >> shift) & 0xFF, (pixel >> shift) & 0xFF, 3);
        }
    }

    private static void assertCode(int code, Runnable action) {
        try {
            action.run();
            fail("no error " + code);
        } catch (HealthMonitorException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Override
    public void onSessionStateChange(SessionState sessionState) {
        states.add(sessionState);
    }

    @Override
    public void onError(ErrorData errorData) {
        errors.add(errorData);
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
    }

    @Override
    public void onFinalResults(VitalSignsResults finalResults) {
    }
}
