/*
 * Session variant that the session factory creates when developer mode is on. Torch requests are
 * honoured only while the session is READY. For each camera frame, processImage packs the image,
 * its region of interest converted to image coordinates, the validity flag and a JSON object of
 * per-frame results into an ImageData. A measurement name and parameter map can be stored before
 * starting. Every other lifecycle call forwards to BaseSession unchanged.
 */
package com.elralor.sdk.session;

import com.elralor.sdk.api.images.ImageData;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.CameraPipeline;
import com.elralor.sdk.FrameMetadata;
import com.elralor.sdk.ImageFrame;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.ProcessingMonitor;
import com.elralor.sdk.SessionOptions;
import com.elralor.sdk.SignalProcessor;
import com.elralor.sdk.StartValidator;
import com.elralor.sdk.TorchController;
import com.elralor.sdk.processing.CoreProcessResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class DeveloperSessionImpl extends BaseSession implements DeveloperSession {
    DeveloperSessionImpl(CameraPipeline cameraPipeline, SignalProcessor vitalSignsProcessor, ProcessingMonitor processingMonitor, EventDispatcher eventDispatcher, StartValidator startValidator, TorchController torch, SessionOptions options) {
        super(cameraPipeline, vitalSignsProcessor, processingMonitor, eventDispatcher, startValidator, torch, options);
    }

    @Override
    public void startTorch() {
        // Torch requests in any state other than READY are dropped silently; no exception is
        // thrown and nothing is queued.
        if (getState() == SessionState.READY) {
            startTorch2();
        }
    }

    @Override
    public void stopTorch() {
        if (getState() == SessionState.READY) {
            stopTorch2();
        }
    }

    /**
     * Keys are added only for arrays that are non-null, and each array must hold at least three
     * entries. For example, angles {10, -2, 5} become "angles": {"yaw": 10, "roll": -2, "pitch":
     * 5}. Metadata entries are merged afterwards, so a metadata key named "angles" or "imageRgb"
     * replaces those maps. "faceDistance" is written last and always wins.
     */
    private JSONObject buildResultJson(FrameMetadata metadata, CoreProcessResult result) {
        Map map = new HashMap();
        if (result.getFaceAngles() != null) {
            Map anglesMap = new HashMap();
            anglesMap.put("yaw", result.getFaceAngles()[0]);
            anglesMap.put("roll", result.getFaceAngles()[1]);
            anglesMap.put("pitch", result.getFaceAngles()[2]);
            map.put("angles", anglesMap);
        }
        if (result.getImageRGB() != null) {
            Map imageRgbMap = new HashMap();
            imageRgbMap.put("red", result.getImageRGB()[0]);
            imageRgbMap.put("green", result.getImageRGB()[1]);
            imageRgbMap.put("blue", result.getImageRGB()[2]);
            map.put("imageRgb", imageRgbMap);
        }
        if (metadata != null) {
            map.putAll(metadata.toMap());
        }
        map.put("faceDistance", result.getFaceDistance());
        return new JSONObject(map);
    }

    @Override
    protected ImageData processImage(ImageFrame frame, CoreProcessResult processResult) {
        // The ROI is mapped with this frame's own width and height and the configured orientation,
        // and the JSON is rebuilt for every frame.
        return new ImageData(
                frame.getImage(),
                SessionUtils.toImageRect(processResult.getROI(),
                        frame.getImage().getWidth(),
                        frame.getImage().getHeight(),
                        config.getImageOrientation()),
                processResult.getImageValidity(),
                buildResultJson(frame.getMetadata(), processResult)
        );
    }

    @Override  // Session
    public SessionState getState() {
        return super.getState();
    }

    @Override
    public void start(long durationSeconds) {
        super.start(durationSeconds);
    }

    @Override // DeveloperSession
    public void start(long durationSeconds, String measurementName, Map params) {
        // Both fields are set before super.start so they are already in place when the base start
        // runs. The single-argument start overload leaves whatever an earlier call stored.
        this.measurementName = measurementName;
        this.measurementParams = params;
        super.start(durationSeconds);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void terminate() {
        super.terminate();
    }
}
