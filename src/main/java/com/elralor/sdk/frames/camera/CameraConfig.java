/*
 * Immutable holder of one camera id, set once at construction, with no check on its value.
 */
package com.elralor.sdk.frames.camera;

/**
 * The camera a session reads frames from, as the core is told of it.
 */
public final class CameraConfig {
    private final String cameraId;

    public CameraConfig(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraId() {
        return cameraId;
    }
}
