/*
 * An immutable pair of a bitmap and its pending rotation; ProcessedFrame carries one as the image
 * the core processes.
 */
package com.elralor.sdk;

import android.graphics.Bitmap;

/**
 * A bitmap and the clockwise rotation, in degrees, that turns it upright.
 */
public final class RotatedImage {
    private final Bitmap bitmap;
    private final int rotation;

    public RotatedImage(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotation() {
        return rotation;
    }
}
