/*
 * Stand-in for the camera sensor's image content under Robolectric, whose own ImageReader images
 * have no planes: each YUV_420_888 image holds the picture named by the system property
 * elralor.camera.picture (read as the UVC stand-in reads it, grey when unset), scaled to the
 * reader's size and converted with full-range BT.601. The planes are laid out as on most devices:
 * Y with pixel stride 1, then V and U interleaved in one buffer (pixel stride 2). The timestamp is
 * the capture time on the monotonic clock, in nanoseconds.
 */
package com.elralor.sdk.standin;

import android.media.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowNativeImageReaderSurfaceImage;

import java.nio.ByteBuffer;

import uvc.UvcCamera;

@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false, shadowPicker = SurfaceImageStandIn.Picker.class)
public class SurfaceImageStandIn extends ShadowImageReader.ShadowSurfaceImage {
    public static final String PICTURE_PROPERTY = UvcCamera.PICTURE_PROPERTY;

    private static String cachedKey;
    private static ByteBuffer cachedY;
    private static ByteBuffer cachedVu;

    /**
     * Only under LEGACY graphics; NATIVE graphics keeps Robolectric's own shadow.
     */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(SurfaceImageStandIn.class, ShadowNativeImageReaderSurfaceImage.class);
        }
    }

    @Override
    public void setTimeStamp(long timestamp) {
        super.setTimeStamp(System.nanoTime());
    }

    @Implementation
    protected Image.Plane[] getPlanes() {
        int width = getWidth();
        int height = getHeight();
        ByteBuffer[] planes = picturePlanes(width, height);
        int chromaRowStride = 2 * ((width + 1) / 2);
        ByteBuffer v = planes[1].duplicate();
        ByteBuffer u = planes[1].duplicate();
        u.position(1);
        return new Image.Plane[]{
                new BufferPlane(planes[0].duplicate(), width, 1),
                new BufferPlane(u.slice(), chromaRowStride, 2),
                new BufferPlane(v.slice(), chromaRowStride, 2)
        };
    }

    /**
     * The Y plane and the interleaved V,U plane of the picture at this size, made once per
     * picture and size.
     */
    private static synchronized ByteBuffer[] picturePlanes(int width, int height) {
        String path = System.getProperty(PICTURE_PROPERTY);
        String key = path + "@" + width + "x" + height;
        if (!key.equals(cachedKey)) {
            int[] rgb = UvcCamera.picture(width, height);
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            ByteBuffer y = ByteBuffer.allocateDirect(width * height);
            for (int p : rgb) {
                y.put((byte) clamp(0.299 * red(p) + 0.587 * green(p) + 0.114 * blue(p)));
            }
            ByteBuffer vu = ByteBuffer.allocateDirect(2 * chromaWidth * chromaHeight);
            for (int cy = 0; cy < chromaHeight; cy++) {
                for (int cx = 0; cx < chromaWidth; cx++) {
                    // The mean colour of the 2x2 block the chroma sample covers.
                    double r = 0, g = 0, b = 0;
                    int n = 0;
                    for (int py = 2 * cy; py < Math.min(2 * cy + 2, height); py++) {
                        for (int px = 2 * cx; px < Math.min(2 * cx + 2, width); px++) {
                            int p = rgb[py * width + px];
                            r += red(p);
                            g += green(p);
                            b += blue(p);
                            n++;
                        }
                    }
                    r /= n;
                    g /= n;
                    b /= n;
                    vu.put((byte) clamp(0.5 * r - 0.418688 * g - 0.081312 * b + 128));
                    vu.put((byte) clamp(-0.168736 * r - 0.331264 * g + 0.5 * b + 128));
                }
            }
            cachedKey = key;
            cachedY = y.clear();
            cachedVu = vu.clear();
        }
        return new ByteBuffer[]{cachedY, cachedVu};
    }

    private static int red(int p) {
        return (p >> 16) & 0xFF;
    }

    private static int green(int p) {
        return (p >> 8) & 0xFF;
    }

    private static int blue(int p) {
        return p & 0xFF;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static final class BufferPlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        BufferPlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
