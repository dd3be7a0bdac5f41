/*
 * Feeds FrameProcessors a small NV21 frame whose row strides are wider than the image. For each
 * result it checks the bitmap size, leftover rotation, orientation support and four corner
 * colours. Free orientation applies the angle directly and mirrors the front camera. Pinned
 * orientation depends on the shadow display rotation, which splits the angle between turned pixels
 * and the rotation left on the image. A USB buffer of 4-byte pixels is never turned. Colours are
 * compared within 2 levels per channel because converting between YUV and RGB rounds.
 */
package com.elralor.sdk.preprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;
import android.view.Surface;

import com.elralor.sdk.OrientationProvider;
import com.elralor.sdk.ProcessedFrame;
import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.api.session.CameraLocation;
import com.elralor.sdk.api.session.camera_settings.UsbCameraSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class FrameProcessorsTest {
    private static final int RED = Color.rgb(200, 40, 40);
    private static final int GREEN = Color.rgb(40, 200, 40);
    private static final int BLUE = Color.rgb(40, 40, 200);
    private static final int GREY = Color.rgb(220, 220, 220);
    /**
     * Strides 10 and 12 exceed the width of 8, so the processor must skip 2 padding bytes per luma
     * row and 4 per chroma row.
     */
    private static final int W = 8, H = 4, Y_STRIDE = 10, UV_STRIDE = 12;

    /** An 8x4 picture of four 4x2 blocks (red green / blue grey), NV21 with padded rows. */
    private static ByteBuffer picture() {
        // The luma plane takes 10 x 4 = 40 bytes and the interleaved chroma 12 x 4 / 2 = 24 bytes,
        // 64 bytes in all.
        byte[] yuv = new byte[Y_STRIDE * H + UV_STRIDE * H / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int c = y < H / 2 ? (x < W / 2 ? RED : GREEN) : (x < W / 2 ? BLUE : GREY);
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // Full-range BT.601 luma; red (200,40,40) gives round(59.8 + 23.48 + 4.56) = 88.
                yuv[y * Y_STRIDE + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                // Each chroma pair covers a 2x2 block and is written four times with the same
                // value. Block edges at x = 4 and y = 2 fall on even positions, so no pair spans
                // two colours.
                int uv = Y_STRIDE * H + (y / 2) * UV_STRIDE + (x / 2) * 2;
                // V comes first, then U, as NV21 orders them.
                yuv[uv] = (byte) Math.round(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                yuv[uv + 1] = (byte) Math.round(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
            }
        }
        return ByteBuffer.wrap(yuv);
    }

    private static ProcessedFrame yuv(DeviceOrientation pinned, CameraLocation location, int angle) {
        OrientationProvider orientation = new OrientationProvider(RuntimeEnvironment.getApplication());
        // No USB settings are passed; process gets the width, the height, then the luma and chroma
        // strides.
        return FrameProcessors.createFrameProcessor(orientation, pinned, location, null, angle)
                .process(picture(), W, H, Y_STRIDE, UV_STRIDE);
    }

    /** Checks size, remaining rotation, support and the four corner colours (TL, TR, BL, BR). */
    private static void assertFrame(ProcessedFrame frame, int width, int height, int rotation,
                                    int... corners) {
        Bitmap bitmap = frame.getBitmap();
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        assertEquals(rotation, frame.getRotatedImage().getRotation());
        assertTrue(frame.isOrientationSupported());
        assertColor(corners[0], bitmap.getPixel(0, 0));
        assertColor(corners[1], bitmap.getPixel(width - 1, 0));
        assertColor(corners[2], bitmap.getPixel(0, height - 1));
        assertColor(corners[3], bitmap.getPixel(width - 1, height - 1));
    }

    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, 255, Color.alpha(actual));
        // Two levels of slack per channel absorb the rounding in the YUV round trip.
        assertEquals(message, Color.red(expected), Color.red(actual), 2);
        assertEquals(message, Color.green(expected), Color.green(actual), 2);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 2);
    }

    /**
     * Tracing 90 degrees clockwise: blue, the old bottom-left, becomes top-left; red becomes
     * top-right, grey bottom-left and green bottom-right. The bitmap becomes 4 wide by 8 tall, and
     * front mirroring then swaps the left and right corners.
     */
    @Test
    public void freeOrientationRotatesByTheAngleAndMirrorsTheFrontCameraAfterwards() {
        // 450 counts as 90: a quarter turn clockwise.
        assertFrame(yuv(null, CameraLocation.BACK, 450), H, W, 0, BLUE, RED, GREY, GREEN);
        // The rotated picture is mirrored left to right.
        assertFrame(yuv(null, CameraLocation.FRONT, 90), H, W, 0, RED, BLUE, GREEN, GREY);
        // At angle 0 only the mirror applies, so the top row reads green then red.
        assertFrame(yuv(null, CameraLocation.FRONT, 0), W, H, 0, GREEN, RED, GREY, BLUE);
    }

    @Test
    public void pinnedOrientationRotatesAgainstTheDisplay() {
        // Display at 0: angle 270 turns the picture 270 degrees clockwise, nothing left over.
        assertFrame(yuv(DeviceOrientation.PORTRAIT, CameraLocation.BACK, 270), H, W, 0,
                GREEN, GREY, RED, BLUE);

        // Display at 90: the image rotation comes out as 360 (none) and 270 is left over.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // LANDSCAPE_LEFT with the display at 90 and angle 90 keeps the captured 8x4 layout and the
        // original corners.
        assertFrame(yuv(DeviceOrientation.LANDSCAPE_LEFT, CameraLocation.BACK, 90), W, H, 270,
                RED, GREEN, BLUE, GREY);
        // The display rotation set above still holds; PORTRAIT pinned against it is reported as
        // unsupported.
        assertFalse(yuv(DeviceOrientation.PORTRAIT, CameraLocation.BACK, 90).isOrientationSupported());
    }

    @Test
    public void usbBufferComesOutUnrotated() {
        // Grey pixels: the same bytes in RGBA and in ARGB read little-endian.
        ByteBuffer argb = ByteBuffer.allocateDirect(3 * 2 * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Six pixels at levels 0, 40, ..., 200 in row order, each with its alpha byte last.
        for (int i = 0; i < 6; i++) {
            byte level = (byte) (40 * i);
            argb.put(level).put(level).put(level).put((byte) 255);
        }
        argb.rewind();
        OrientationProvider orientation = new OrientationProvider(RuntimeEnvironment.getApplication());
        ProcessedFrame frame = FrameProcessors.createFrameProcessor(orientation,
                DeviceOrientation.PORTRAIT, CameraLocation.FRONT, new UsbCameraSettings(new Size(3, 2)), 90)
                .process(argb, 3, 2, 12, 4);
        int grey3 = Color.rgb(120, 120, 120);
        int grey5 = Color.rgb(200, 200, 200);
        // The corners are pixels 0, 2, 3 and 5 (levels 0, 80, 120, 200), which shows the buffer
        // was neither rotated despite angle 90 nor mirrored despite FRONT.
        assertFrame(frame, 3, 2, 0, Color.BLACK, Color.rgb(80, 80, 80), grey3, grey5);
    }
}
