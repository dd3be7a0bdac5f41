/*
 * Defines a source of raw frames and the callbacks it reports through: ready, per-frame data with
 * sizes, strides, timestamp and metadata, and numeric error codes. Beyond start and stop, it
 * exposes torch control and the measurement flag that holds exposure and white balance.
 */
package com.elralor.sdk;

import java.nio.ByteBuffer;

/**
 * A camera delivering raw frames. Its camera id and sensor rotation are known from its creation;
 * frames flow from start() until stop().
 */
public interface CameraStream {
    interface Listener {
        void onStreamReady();

        /**
         * For a YUV camera, data is the Y plane then the interleaved V and U plane, and the two
         * strides are the rows of each; for a USB camera it is ARGB pixels. The timestamp is in
         * seconds.
         */
        void onFrame(ByteBuffer data, int width, int height, int rowStride, int pixelStride, double timestamp, FrameMetadata metadata);

        /**
         * A CAMERA-domain error code.
         */
        void onStreamError(int code);
    }

    void start(Listener listener);

    /**
     * Camera2Stream returns without effect when start() never opened a camera.
     */
    void stop();

    String getCameraId();

    /**
     * Clockwise degrees the sensor's image is turned from the device's natural orientation.
     */
    int getSensorRotation();

    void setTorch(boolean on);

    /**
     * While a measurement is active the camera holds its exposure and white balance.
     */
    void setMeasurementActive(boolean active);
}
