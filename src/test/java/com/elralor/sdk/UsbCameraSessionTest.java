/*
 * Runs face sessions built with UsbCameraSettings against USB devices registered on the shadow
 * UsbManager. The first test writes a 32x16 two-colour PNG, points the camera picture property at
 * it and waits for READY plus a delivered image. It then checks that the frame is 64x48 with each
 * half keeping its colour. The second test checks that a non-camera device, or a camera without
 * permission, ends in a CAMERA error with the matching UsbCameraStream code. runSession builds a
 * session, waits on a condition and always terminates the session, so one test can run several
 * sessions in turn.
 */
package com.elralor.sdk;

import static com.elralor.sdk.Events.await;
import static com.elralor.sdk.Events.terminate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Size;

import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.session.camera_settings.UsbCameraSettings;
import com.elralor.sdk.session.FaceSessionBuilder;
import com.elralor.sdk.standin.AndroidCAStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UsbCameraSessionTest {
    // Red and blue differ in both halves, so a red/blue swap shows.
    private static final int LEFT = Color.rgb(210, 40, 30);
    private static final int RIGHT = Color.rgb(30, 60, 220);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final UsbManager usbManager = context.getSystemService(UsbManager.class);
    /**
     * Collects states, errors and images from both listeners. One instance is shared by every
     * runSession call in a test, so later sessions also see earlier events.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        // Done before every test so each session starts with the CA store provider installed.
        AndroidCAStoreProvider.install();
    }

    @Test
    public void framesOfThePictureReachTheImageListener() throws Exception {
        // Columns 0 to 15 are LEFT and columns 16 to 31 are RIGHT, with every row the same.
        BufferedImage picture = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 16; y++) {
                picture.setRGB(x, y, x < 16 ? LEFT : RIGHT);
            }
        }
        File file = folder.newFile("usb.png");
        ImageIO.write(picture, "png", file);
        // The session streams the picture named by this property. The finally block clears it so
        // it cannot leak into later tests.
        System.setProperty("elralor.camera.picture", file.getPath());
        // The second argument grants this app permission for the device in the shadow manager.
        shadowOf(usbManager).addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", "USB Camera"), true);
        try {
            runSession(() -> events.states.contains(SessionState.READY) && events.image != null);
        } finally {
            System.clearProperty("elralor.camera.picture");
        }
        Bitmap image = events.image.getImage();
        // The 32x16 picture arrives at the requested 64x48 size, so each half is stretched to 32
        // columns.
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
        // Points (8,24) and (56,24) sit in the middle of each half, away from the seam at x = 32
        // where scaling could blend the colours.
        assertColour(LEFT, image.getPixel(8, 24));
        assertColour(RIGHT, image.getPixel(56, 24));
    }

    @Test
    public void missingOrForbiddenUsbCameraIsACameraError() throws Exception {
        // An HID device is no camera.
        shadowOf(usbManager).addOrUpdateUsbDevice(device("/dev/bus/usb/001/003", "USB HID Keyboard"), true);
        // The session never reaches READY here, so the wait is on the error itself.
        runSession(() -> events.hasError("CAMERA", UsbCameraStream.ERROR_NO_DEVICE));

        // The HID device stays registered; this camera is added without permission.
        shadowOf(usbManager).addOrUpdateUsbDevice(device("/dev/bus/usb/001/004", "USB Camera"), false);
        runSession(() -> events.hasError("CAMERA", UsbCameraStream.ERROR_NO_PERMISSION));
        // Checked after both failed runs: since events is shared, neither session delivered an
        // image or reached READY.
        assertNull(events.image);
        assertFalse(events.states.contains(SessionState.READY));
    }

    private void runSession(BooleanSupplier until) throws Exception {
        // The chain's result is cast back to FaceSessionBuilder to reach its build method.
        Session session = ((FaceSessionBuilder) new FaceSessionBuilder(context)
                .withCameraSettings(new UsbCameraSettings(new Size(64, 48)))
                .withImageListener(events)
                .withSessionInfoListener(events))
                .build(new LicenseDetails("ABCDEF-123456-ABCDEF-123456-ABCDEF-123456"));
        try {
            await(until);
        } finally {
            // Runs even when await fails, so no session outlives the test or overlaps the next
            // runSession.
            terminate(session);
        }
    }

    /**
     * Checks full alpha, then blue, green and red (shifts 0, 8, 16), each within 8 levels to allow
     * for scaling and colour conversion.
     */
    private static void assertColour(int expected, int actual) {
        assertEquals(255, Color.alpha(actual));
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals((expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 8);
        }
    }

    /**
     * Only the device name and product name vary between calls. UsbPermissionHelperTest reuses
     * this builder too.
     */
    static UsbDevice device(String name, String productName) {
        return new UsbDevice.Builder(name, 0x1234, 0x5678, 0xEF, 2, 1, "Maker", productName, "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, true)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        // Returns the same serial for any calling package.
                        return "1";
                    }
                });
    }
}
