/*
 * Pairs a ProcessedFrame with its timestamp and camera metadata; the image, the rotated image and
 * the processable flag are read from the wrapped frame on each call.
 */
package com.elralor.sdk;

import android.graphics.Bitmap;

/**
 * A converted camera frame as the session receives it. Frames taken in an orientation the
 * session does not support are not processable.
 */
public final class ImageFrame {
    /**
     * Must be non-null, because three getters dereference it.
     */
    private final ProcessedFrame frame;
    private final double timestamp;
    private final FrameMetadata metadata;

    public ImageFrame(ProcessedFrame frame, double timestamp, FrameMetadata metadata) {
        this.frame = frame;
        this.timestamp = timestamp;
        this.metadata = metadata;
    }

    public Bitmap getImage() {
        return frame.getBitmap();
    }

    public RotatedImage getRotatedImage() {
        return frame.getRotatedImage();
    }

    public boolean isProcessable() {
        return frame.isOrientationSupported();
    }

    /**
     * Seconds.
     */
    public double getTimestamp() {
        return timestamp;
    }

    public FrameMetadata getMetadata() {
        return metadata;
    }
}
