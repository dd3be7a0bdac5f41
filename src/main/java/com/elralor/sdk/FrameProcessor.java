/*
 * Contract for converting one camera buffer, given its size and strides, into a ProcessedFrame.
 */
package com.elralor.sdk;

import java.nio.ByteBuffer;

/**
 * Turns one raw camera buffer into a frame; null when it cannot.
 */
public interface FrameProcessor {
    ProcessedFrame process(ByteBuffer data, int width, int height, int rowStride, int pixelStride);
}
