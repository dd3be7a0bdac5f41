package com.elralor.sdk.api.session.camera_settings;

/**
 * Which camera a face session reads: the device camera, an IP stream or a USB camera.
 */
public abstract class CameraSettings {
}
