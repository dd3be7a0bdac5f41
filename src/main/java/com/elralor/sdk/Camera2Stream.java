/*
 * Finds the first camera whose lens faces the requested way and fixes its id and sensor
 * orientation at construction. start() opens it on a dedicated HandlerThread, builds a capture
 * session onto an ImageReader, and reports ready only once the repeating request is set. Torch and
 * measurement-lock changes are posted to that thread, and each rebuilds the whole request from the
 * current fields. Each image is repacked into one array, Y then interleaved V/U, and passed on
 * with its sensor timestamp in seconds. stop() queues the teardown behind pending work and quits
 * the thread.
 */
package com.elralor.sdk;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;

import com.elralor.sdk.api.session.CameraLocation;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The device camera of one facing, read through camera2 as YUV_420_888 images of the requested
 * size at the requested frame rate. The camera's callbacks and the images arrive on a thread of
 * the stream's own, where each image is copied into one semi-planar buffer.
 */
class Camera2Stream implements CameraStream {
    /**
     * The device has no camera of the requested facing.
     */
    static final int ERROR_NO_CAMERA = 1001;
    /**
     * The camera could not be opened, or was lost after opening.
     */
    static final int ERROR_OPEN = 1002;
    /**
     * The capture session could not be configured, or its repeating request could not be set.
     */
    static final int ERROR_CONFIGURE = 1003;

    private final CameraManager cameraManager;
    private final String cameraId;
    private final int sensorRotation;
    private final int fps;
    private final Size size;
    /**
     * Set last in start() and read from other threads; while it is null (never started, or no
     * camera found) stop, setTorch and setMeasurementActive do nothing.
     */
    private volatile Handler handler;
    private HandlerThread thread;
    private Listener listener;
    private ImageReader imageReader;
    private CameraDevice cameraDevice;
    /**
     * Null until onConfigured, and setRepeatingRequest skips its work while it is null.
     */
    private CameraCaptureSession captureSession;
    // Read and written on the camera thread only.
    private boolean torchOn;
    private boolean measurementActive;

    Camera2Stream(Context context, CameraLocation cameraLocation, int fps, Size size) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.fps = fps;
        this.size = size;
        // Any location other than BACK, null included, selects the front lens.
        int lensFacing = cameraLocation == CameraLocation.BACK
                ? CameraCharacteristics.LENS_FACING_BACK
                : CameraCharacteristics.LENS_FACING_FRONT;
        String foundId = null;
        int foundRotation = 0;
        try {
            // Ids are checked in list order and the first match wins; with no match, foundId stays
            // null.
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == lensFacing) {
                    foundId = id;
                    foundRotation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    break;
                }
            }
        } catch (CameraAccessException e) {
            // Cameras that cannot be listed count as none: start() reports ERROR_NO_CAMERA.
        }
        this.cameraId = foundId;
        this.sensorRotation = foundRotation;
    }

    @Override
    public void start(Listener listener) {
        // Returning here means no thread or handler is made, so the later stop() is a no-op.
        if (cameraId == null) {
            listener.onStreamError(ERROR_NO_CAMERA);
            return;
        }
        this.listener = listener;
        thread = new HandlerThread("camera_stream");
        thread.start();
        Handler cameraHandler = new Handler(thread.getLooper());
        // Two buffers let acquireLatestImage drop an older pending image in favour of the newest,
        // instead of stalling behind a slow consumer.
        imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
        imageReader.setOnImageAvailableListener(this::onImageAvailable, cameraHandler);
        // The handler is published only after the reader is wired, so posted work always finds a
        // reader; setTorch or setMeasurementActive calls made before this line are dropped, not
        // queued.
        handler = cameraHandler;
        try {
            // The device callbacks run on the camera thread; a SecurityException, for example a
            // missing camera permission, is reported as ERROR_OPEN.
            cameraManager.openCamera(cameraId, deviceCallback, cameraHandler);
        } catch (CameraAccessException | SecurityException e) {
            listener.onStreamError(ERROR_OPEN);
        }
    }

    /**
     * Closes the session, the camera and the reader on the camera thread, after the work already
     * queued there, and then ends that thread.
     */
    @Override
    public void stop() {
        Handler cameraHandler = handler;
        if (cameraHandler == null) {
            return;
        }
        // Posting runs the close on the thread that owns these fields, after any request update or
        // image callback already queued.
        cameraHandler.post(() -> {
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            imageReader.close();
            // Clearing the field makes a late image callback fail the identity check in
            // onImageAvailable.
            imageReader = null;
        });
        // quitSafely lets messages already queued, including the teardown above, run before the
        // looper ends.
        thread.quitSafely();
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    @Override
    public int getSensorRotation() {
        return sensorRotation;
    }

    @Override
    public void setTorch(boolean on) {
        // Only the field changes if the session is not configured yet; onConfigured's first
        // request then applies it.
        onCameraThread(() -> {
            torchOn = on;
            updateRequest();
        });
    }

    @Override
    public void setMeasurementActive(boolean active) {
        onCameraThread(() -> {
            measurementActive = active;
            updateRequest();
        });
    }

    private void onCameraThread(Runnable action) {
        Handler cameraHandler = handler;
        if (cameraHandler != null) {
            cameraHandler.post(action);
        }
    }

    private void updateRequest() {
        try {
            setRepeatingRequest();
        } catch (CameraAccessException e) {
            // Every failed request update is reported as ERROR_CONFIGURE and leaves the previous
            // request running.
            listener.onStreamError(ERROR_CONFIGURE);
        }
    }

    /**
     * (Re)sets the repeating request with the frame rate, torch and exposure/white-balance lock
     * as they stand; does nothing until the session is configured.
     */
    private void setRepeatingRequest() throws CameraAccessException {
        if (captureSession == null) {
            return;
        }
        // Each call builds a fresh request from the template, so torch and lock state must be set
        // here every time; nothing carries over from the last request.
        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        builder.addTarget(imageReader.getSurface());
        // Equal bounds pin the frame rate; for example, fps 30 gives the range [30, 30].
        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(fps, fps));
        builder.set(CaptureRequest.FLASH_MODE, torchOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        // One flag drives both locks, so exposure and white balance are held and released
        // together.
        builder.set(CaptureRequest.CONTROL_AE_LOCK, measurementActive);
        builder.set(CaptureRequest.CONTROL_AWB_LOCK, measurementActive);
        captureSession.setRepeatingRequest(builder.build(), null, handler);
    }

    private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // The device is stored before the session is requested, so stop() can close it even if
            // configuration never completes.
            cameraDevice = camera;
            try {
                // The reader's surface is the only output, and the session callbacks also arrive
                // on the camera thread.
                camera.createCaptureSession(Collections.singletonList(imageReader.getSurface()), sessionCallback, handler);
            } catch (CameraAccessException e) {
                listener.onStreamError(ERROR_CONFIGURE);
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Closing here and clearing the field means stop() later has no device to close.
            camera.close();
            cameraDevice = null;
            listener.onStreamError(ERROR_OPEN);
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
            listener.onStreamError(ERROR_OPEN);
        }
    };

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // The session is stored first because setRepeatingRequest returns early while
            // captureSession is null.
            captureSession = session;
            try {
                setRepeatingRequest();
            } catch (CameraAccessException e) {
                listener.onStreamError(ERROR_CONFIGURE);
                return;
            }
            // Ready is reported only after the first request succeeds, with any torch or lock
            // flags set earlier already in it.
            listener.onStreamReady();
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // A failed configuration never reports ready.
            listener.onStreamError(ERROR_CONFIGURE);
        }
    };

    private void onImageAvailable(ImageReader reader) {
        // A frame announced before stop() closed the reader is dropped.
        if (reader != imageReader) {
            return;
        }
        // The result is null when no new image is queued, so there is nothing to do.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            // Chroma sizes round up for odd dimensions; for example, a width of 641 gives 321.
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            Image.Plane[] planes = image.getPlanes();
            // For 640x480 this is 307200 Y bytes plus 2 x 320 x 240 = 153600 chroma bytes, 460800
            // in all.
            byte[] data = new byte[width * height + 2 * chromaWidth * chromaHeight];
            // Y rows, then rows of V and U samples interleaved (V first).
            copyPlane(planes[0], width, height, data, 0, width, 1);
            // V from plane 2 lands on even offsets and U from plane 1 on odd offsets, so each
            // output chroma row reads V0 U0 V1 U1 and is 2 x chromaWidth bytes long (640 for a
            // width of 640).
            copyPlane(planes[2], chromaWidth, chromaHeight, data, width * height, 2 * chromaWidth, 2);
            copyPlane(planes[1], chromaWidth, chromaHeight, data, width * height + 1, 2 * chromaWidth, 2);
            Map<String, Object> values = new HashMap<>();
            values.put("sensorTimestamp", image.getTimestamp());
            // Sensor timestamps are in nanoseconds, so 1500000000 becomes 1.5 s; the raw value
            // stays in the metadata.
            listener.onFrame(ByteBuffer.wrap(data), width, height, width, 2 * chromaWidth,
                    image.getTimestamp() / 1e9, new FrameMetadata(values));
        } finally {
            // Closing in finally returns the buffer even if the listener throws; with only two
            // buffers, an unclosed image would stop new frames.
            image.close();
        }
    }

    /**
     * Copies width x height samples of a plane, read with the plane's own row and pixel strides,
     * into out at offset with the given output strides.
     */
    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int outRowStride, int outPixelStride) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Absolute get leaves the buffer's position untouched; in a plane with row stride
                // 640 and pixel stride 2, sample (row 1, col 3) is read at 1 x 640 + 3 x 2 = 646.
                out[offset + row * outRowStride + col * outPixelStride] = buffer.get(row * rowStride + col * pixelStride);
            }
        }
    }
}
