/*
 * One conversion entry point; separate Y and UV row strides allow rows longer than the pixel
 * width.
 */
package com.elralor.sdk;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Converts a semi-planar YUV buffer (the Y plane, then the interleaved V and U plane) to an
 * ARGB bitmap rotated clockwise by the given degrees.
 */
public interface YuvBitmapConverter {
    Bitmap convert(ByteBuffer data, int width, int height, int yRowStride, int uvRowStride, int rotationDegrees);
}
