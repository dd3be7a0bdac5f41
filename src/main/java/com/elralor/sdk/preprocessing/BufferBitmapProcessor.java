/*
 * Copies a USB camera frame that already holds ARGB_8888 pixels into a new bitmap with no
 * rotation, ignores both strides, and always marks the orientation as supported; the buffer must
 * hold at least width × height × 4 bytes.
 */
package com.elralor.sdk.preprocessing;

import android.graphics.Bitmap;

import com.elralor.sdk.RotatedImage;
import com.elralor.sdk.FrameProcessor;
import com.elralor.sdk.ProcessedFrame;

import java.nio.ByteBuffer;

class BufferBitmapProcessor implements FrameProcessor {

    @Override
    public ProcessedFrame process(ByteBuffer data, int width, int height, int rowStride, int pixelStride) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(data);
        return new ProcessedFrame(new RotatedImage(bitmap, 0), bitmap, true);
    }
}
