/*
 * The immutable result of converting one camera frame, pairing the image to process with the
 * bitmap for display and a flag that says whether the device's orientation is supported.
 */
package com.elralor.sdk;

import android.graphics.Bitmap;

/**
 * A frame after conversion: the image for the core with the rotation it still needs, and the
 * bitmap shown to the app.
 */
public final class ProcessedFrame {
    private final RotatedImage rotatedImage;
    private final Bitmap bitmap;
    /**
     * Set only by the constructor; nothing here derives it from the rotation.
     */
    private final boolean orientationSupported;

    public ProcessedFrame(RotatedImage rotatedImage, Bitmap bitmap, boolean orientationSupported) {
        this.rotatedImage = rotatedImage;
        this.bitmap = bitmap;
        this.orientationSupported = orientationSupported;
    }

    public RotatedImage getRotatedImage() {
        return rotatedImage;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isOrientationSupported() {
        return orientationSupported;
    }
}
