/*
 * Converts YUV_420_888 camera frames into rotated ARGB_8888 bitmaps through native code in the
 * renderscript-toolkit library. The library is loaded, and one native handle created, once when
 * the class initializes; every instance shares that handle. convert copies the frame bytes into an
 * array, allocates a bitmap sized for the rotation, and lets the native call fill it.
 */
package com.elralor.sdk.preprocessing;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import com.elralor.sdk.YuvBitmapConverter;

import java.nio.ByteBuffer;

class YUVToBitmapIntrinsicsProcessor implements YuvBitmapConverter {

    static {
        // If the library fails to load, class initialization fails and no instance can be created.
        System.loadLibrary("renderscript-toolkit");
        nativeHandle = createNative();
    }

    /**
     * Passed on each native call.
     */
    private final boolean frontCamera;

    YUVToBitmapIntrinsicsProcessor(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    private static final long nativeHandle;

    private native void nativeYuvToRotatedRgbBitmap(long handle,
                                                     byte[] yuvRaw,
                                                     int width, int height,
                                                     int pixelLineStrideY, int pixelLineStrideUv,
                                                     Bitmap bitmap,
                                                     int imageType,
                                                     int targetOrientation,
                                                     boolean frontCamera);

    private static native long createNative();

    @Override
    public Bitmap convert(ByteBuffer data, int width, int height, int yRowStride, int uvRowStride, int rotationDegrees) {

        // get() moves the buffer's position to its limit, so the same buffer passed again without
        // a rewind yields an empty array.
        byte[] byteArray = new byte[data.remaining()];
        data.get(byteArray);

        // A quarter turn swaps the output dimensions
        boolean rotateDimensions = rotationDegrees == 90 || rotationDegrees == 270;
        // A 640×480 frame at 90 or 270 degrees gets a 480×640 bitmap; at 0 or 180 it stays
        // 640×480.
        Bitmap bitmap = Bitmap.createBitmap(rotateDimensions ? height : width,
                rotateDimensions ? width : height, Bitmap.Config.ARGB_8888);

        // The two stride arguments are passed as the native luma and chroma line strides, and the
        // native code writes its output into the bitmap allocated above.
        nativeYuvToRotatedRgbBitmap(
                nativeHandle,
                byteArray,
                width,
                height,
                yRowStride,
                uvRowStride,
                bitmap,
                ImageFormat.YUV_420_888,
                rotationDegrees,
                frontCamera
        );

        return bitmap;
    }
}
