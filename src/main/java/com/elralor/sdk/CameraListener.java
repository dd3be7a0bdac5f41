/*
 * Lets a camera session receive readiness, each converted ImageFrame, and CAMERA-domain errors
 * from CameraPipeline.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.alerts.ErrorData;

/**
 * What a camera session hears from its camera pipeline.
 */
public interface CameraListener {
    void onReady();

    void onImage(ImageFrame imageFrame);

    void onError(ErrorData error);
}
