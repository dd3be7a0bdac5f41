/*
 * Chooses the frame processor for a camera session. USB camera settings get a plain
 * buffer-to-bitmap copy; every other camera gets a YUV converter wrapped in a rotating processor.
 * The rotation provider depends on whether a fixed device orientation was requested.
 */
package com.elralor.sdk.preprocessing;

import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.api.session.CameraLocation;
import com.elralor.sdk.api.session.camera_settings.CameraSettings;
import com.elralor.sdk.api.session.camera_settings.UsbCameraSettings;
import com.elralor.sdk.OrientationProvider;
import com.elralor.sdk.RotationSpecProvider;
import com.elralor.sdk.FrameProcessor;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameProcessors {

    private static RotationSpecProvider createRotationSpecProvider(OrientationProvider orientationProvider,
                                                                      DeviceOrientation orientation,
                                                                      int angle) {

        List allowedOrientations = new ArrayList<>();

        // With no orientation, all four orientations are allowed and the angle is reduced modulo
        // 360; for example, 450 becomes 90.
        if (orientation == null) {
            allowedOrientations.add(DeviceOrientation.PORTRAIT);
            allowedOrientations.add(DeviceOrientation.PORTRAIT_UPSIDE_DOWN);
            allowedOrientations.add(DeviceOrientation.LANDSCAPE_LEFT);
            allowedOrientations.add(DeviceOrientation.LANDSCAPE_RIGHT);
            return new FixedRotationProvider(orientationProvider, angle % 360, allowedOrientations);
        } else {
            allowedOrientations.add(orientation);
            // With an orientation, only that orientation is supported and the angle is stored as
            // 360 − angle; for example, 90 becomes 270. InverseRotationProvider then adds the live
            // device rotation to it.
            return new InverseRotationProvider(orientationProvider, 360 - angle, allowedOrientations);
        }
    }

    public static FrameProcessor createFrameProcessor(OrientationProvider orientationProvider,
                                                                  DeviceOrientation orientation,
                                                                  CameraLocation location,
                                                                  CameraSettings cameraSettings,
                                                                  int angle) {

        // The USB path ignores orientation, location and angle.
        if (cameraSettings instanceof UsbCameraSettings) {
            return new BufferBitmapProcessor();
        }

        // The camera location only sets the front-camera flag handed to the native converter.
        return new RotatingFrameProcessor(
                new YUVToBitmapIntrinsicsProcessor(location == CameraLocation.FRONT),
                createRotationSpecProvider(orientationProvider, orientation, angle)
        );
    }
}
