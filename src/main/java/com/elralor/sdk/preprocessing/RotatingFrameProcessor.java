/*
 * Converts each frame to a rotated bitmap, asking the provider for a fresh spec on every frame so
 * orientation changes apply frame by frame. The converter applies the image rotation, and whatever
 * remains of the total rotation is stored on the RotatedImage as its display rotation.
 */
package com.elralor.sdk.preprocessing;

import android.graphics.Bitmap;

import com.elralor.sdk.RotationSpec;
import com.elralor.sdk.RotatedImage;
import com.elralor.sdk.RotationSpecProvider;
import com.elralor.sdk.FrameProcessor;
import com.elralor.sdk.YuvBitmapConverter;
import com.elralor.sdk.ProcessedFrame;

import java.nio.ByteBuffer;

class RotatingFrameProcessor implements FrameProcessor {

    private final YuvBitmapConverter yuvProcessor;
    private final RotationSpecProvider rotationSpecProvider;

    RotatingFrameProcessor(YuvBitmapConverter yuvProcessor, RotationSpecProvider rotationSpecProvider) {
        this.yuvProcessor = yuvProcessor;
        this.rotationSpecProvider = rotationSpecProvider;
    }

    @Override
    public ProcessedFrame process(ByteBuffer data, int width, int height, int rowStride, int pixelStride) {

        RotationSpec spec = rotationSpecProvider.getRotationSpec();

        Bitmap result = yuvProcessor.convert(data, width, height, rowStride, pixelStride, spec.getImageRotation());
        // When the converter yields no bitmap, no frame is produced and the caller receives null.
        if (result == null) {
            return null;
        }

        // Rotation left over after the converter has already rotated the image
        int displayRotation = (360 - (spec.getTotalRotation() - spec.getImageRotation())) % 360;

        // With total 90 and image 90, the display rotation is (360 − 0) % 360 = 0; with total 90
        // and image 270, it is (360 + 180) % 360 = 180.
        return new ProcessedFrame(new RotatedImage(result, displayRotation), result, spec.isOrientationSupported());
    }
}
