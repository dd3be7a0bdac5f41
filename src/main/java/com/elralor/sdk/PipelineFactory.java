/*
 * Builds a CameraPipeline that joins one camera stream to one frame processor; nothing else is set
 * up here.
 */
package com.elralor.sdk;

public final class PipelineFactory {
    private PipelineFactory() {
    }

    public static CameraPipeline create(CameraStream stream, FrameProcessor frameProcessor) {
        return new CameraPipeline(stream, frameProcessor);
    }
}
