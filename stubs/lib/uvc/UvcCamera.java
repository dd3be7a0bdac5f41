/*
 * Stand-in for a UVC (USB video class) camera driver and its camera: it streams the picture named
 * by the system property elralor.camera.picture (grey when unset), scaled to the frame size, as
 * ARGB frames.
 */
package uvc;

import android.hardware.usb.UsbDeviceConnection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * One opened USB camera. Frames arrive on the driver's own thread at a steady rate from
 * startStreaming until close.
 */
public final class UvcCamera {
    public static final String PICTURE_PROPERTY = "elralor.camera.picture";
    private static final int FRAMES_PER_SECOND = 30;

    /**
     * Receives each frame: width x height ARGB colour ints in the buffer's (native) byte order, the
     * form in which this host's Bitmap.copyPixelsFromBuffer reads ARGB_8888 pixels, and the capture
     * time in nanoseconds.
     */
    public interface FrameCallback {
        void onFrame(ByteBuffer frame, long timestampNanos);
    }

    private final UsbDeviceConnection connection;
    private int width = 640;
    private int height = 480;
    private volatile Thread streamThread;

    private UvcCamera(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    public static UvcCamera open(UsbDeviceConnection connection) {
        return new UvcCamera(connection);
    }

    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void startStreaming(FrameCallback callback) {
        byte[] pixels = picturePixels(width, height);
        Thread thread = new Thread(() -> stream(pixels, callback), "UvcCameraStream");
        thread.setDaemon(true);
        streamThread = thread;
        thread.start();
    }

    /**
     * Stops the stream (waiting for a frame being delivered, unless called from it) and releases
     * the device.
     */
    public void close() {
        Thread thread = streamThread;
        streamThread = null;
        if (thread != null) {
            thread.interrupt();
            if (thread != Thread.currentThread()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        connection.close();
    }

    private void stream(byte[] pixels, FrameCallback callback) {
        long period = 1_000_000_000L / FRAMES_PER_SECOND;
        long next = System.nanoTime();
        while (streamThread == Thread.currentThread()) {
            callback.onFrame(ByteBuffer.wrap(pixels.clone()).order(ByteOrder.nativeOrder()), System.nanoTime());
            next += period;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * The picture's ARGB pixels scaled to the size, or grey when no picture is named. The camera
     * device's stand-in shows the same picture.
     */
    public static int[] picture(int width, int height) {
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null) {
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, width, height);
        } else {
            BufferedImage picture;
            try {
                picture = ImageIO.read(new File(path));
            } catch (IOException e) {
                throw new UncheckedIOException(path, e);
            }
            if (picture == null) {
                throw new IllegalArgumentException("not a picture: " + path);
            }
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(picture, 0, 0, width, height, null);
        }
        g.dispose();
        return scaled.getRGB(0, 0, width, height, null, 0, width);
    }

    private static byte[] picturePixels(int width, int height) {
        int[] argb = picture(width, height);
        ByteBuffer pixels = ByteBuffer.allocate(argb.length * 4).order(ByteOrder.nativeOrder());
        pixels.asIntBuffer().put(argb);
        return pixels.array();
    }
}
