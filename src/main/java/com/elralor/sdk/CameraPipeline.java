/*
 * Starts its CameraStream with a listener that fans each event out to every registered
 * CameraListener. Each frame runs through the FrameProcessor on the stream's thread before it is
 * wrapped with its timestamp and metadata. Stream error codes become ErrorData in the CAMERA
 * domain. Torch, measurement-lock and stop calls are passed straight to the stream, and the camera
 * id serves for both camera info and config.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.frames.camera.CameraConfig;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins a camera stream to a frame processor: each raw frame is converted on the stream's thread
 * and handed to the listeners as an ImageFrame. Frames the processor cannot convert are dropped.
 */
public class CameraPipeline implements TorchController {
    private final CameraStream stream;
    private final FrameProcessor frameProcessor;
    /**
     * Listeners may be added or removed from any thread while the stream thread iterates the list;
     * copy-on-write keeps each iteration on a stable snapshot.
     */
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();

    CameraPipeline(CameraStream stream, FrameProcessor frameProcessor) {
        this.stream = stream;
        this.frameProcessor = frameProcessor;
    }

    public void addListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CameraListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        // Every call to start() hands the stream a new listener bound to the current listener
        // list.
        stream.start(new CameraStream.Listener() {
            @Override
            public void onStreamReady() {
                for (CameraListener listener : listeners) {
                    listener.onReady();
                }
            }

            @Override
            public void onFrame(ByteBuffer data, int width, int height, int rowStride, int pixelStride, double timestamp, FrameMetadata metadata) {
                ProcessedFrame processedFrame = frameProcessor.process(data, width, height, rowStride, pixelStride);
                // A null result from the processor drops the frame silently, and no listener hears
                // of it.
                if (processedFrame == null) {
                    return;
                }
                // One ImageFrame instance is shared by all listeners for this frame.
                ImageFrame imageFrame = new ImageFrame(processedFrame, timestamp, metadata);
                for (CameraListener listener : listeners) {
                    listener.onImage(imageFrame);
                }
            }

            @Override
            public void onStreamError(int code) {
                for (CameraListener listener : listeners) {
                    // Each listener gets its own ErrorData with domain "CAMERA" and the stream's
                    // code, for example 1002 for a failed open.
                    listener.onError(new ErrorData("CAMERA", code));
                }
            }
        });
    }

    public void stop() {
        stream.stop();
    }

    public void setMeasurementActive(boolean active) {
        stream.setMeasurementActive(active);
    }

    /**
     * The camera's id, which is also the sensor id the core is told of.
     */
    public String getCameraInfo() {
        return stream.getCameraId();
    }

    public CameraConfig getCameraConfig() {
        // A new config object is built on every call from the stream's fixed camera id.
        return new CameraConfig(stream.getCameraId());
    }

    @Override
    public void startTorch() {
        stream.setTorch(true);
    }

    @Override
    public void stopTorch() {
        stream.setTorch(false);
    }
}
