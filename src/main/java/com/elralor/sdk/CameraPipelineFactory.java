/*
 * Picks the CameraStream for a face session from the camera settings type. USB settings get a
 * UsbCameraStream at their resolution and ignore the camera location. IP settings get a
 * Camera2Stream at their fps and size. Anything else, null included, gets a Camera2Stream at 30
 * fps and 640x480. Only context, location and settings affect the choice.
 */
package com.elralor.sdk;

import android.content.Context;
import android.util.Size;

import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.api.session.CameraLocation;
import com.elralor.sdk.api.session.camera_settings.CameraSettings;
import com.elralor.sdk.api.session.camera_settings.IpCameraSettings;
import com.elralor.sdk.api.session.camera_settings.UsbCameraSettings;
import com.elralor.sdk.session.MeasurementMode;

/**
 * Chooses the camera a face session reads: a USB camera, or the device camera at the builder's
 * location (which internal settings decide), at the IP settings' rate and size or 30 fps at 640x480.
 */
public final class CameraPipelineFactory {
    public static final CameraPipelineFactory INSTANCE = new CameraPipelineFactory();

    private CameraPipelineFactory() {
    }

    public CameraStream createStream(Context context, CameraLocation cameraLocation, CameraSettings cameraSettings, boolean torchAvailable, OrientationProvider orientationProvider, DeviceOrientation deviceOrientation, MeasurementMode measurementMode, DeviceOptions deviceOptions) {
        // USB settings are checked first, so they take precedence over the IP branch.
        if (cameraSettings instanceof UsbCameraSettings) {
            return new UsbCameraStream(context, ((UsbCameraSettings) cameraSettings).getImageResolution());
        }
        if (cameraSettings instanceof IpCameraSettings) {
            IpCameraSettings ipCameraSettings = (IpCameraSettings) cameraSettings;
            return new Camera2Stream(context, cameraLocation, ipCameraSettings.getFps(), ipCameraSettings.getImageSize());
        }
        // instanceof is false for null, so null settings also reach this default; for example, a
        // front location yields a 640x480 stream at 30 fps.
        return new Camera2Stream(context, cameraLocation, 30, new Size(640, 480));
    }
}
