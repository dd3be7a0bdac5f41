/*
 * Reports one constant angle as both the image rotation and the total rotation, so the converter
 * does the whole turn. RotatingFrameProcessor then computes a display rotation of (360 − 0) % 360
 * = 0. The current orientation is supported only if the allowed list contains it.
 */
package com.elralor.sdk.preprocessing;

import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.RotationSpec;
import com.elralor.sdk.OrientationProvider;
import com.elralor.sdk.RotationSpecProvider;

import java.util.List;

class FixedRotationProvider implements RotationSpecProvider {

    private final OrientationProvider orientationProvider;
    private final int angle;
    private final List allowedOrientations;

    FixedRotationProvider(OrientationProvider orientationProvider, int angle, List allowedOrientations) {
        this.orientationProvider = orientationProvider;
        this.angle = angle;
        this.allowedOrientations = allowedOrientations;
    }

    @Override
    public RotationSpec getRotationSpec() {
        DeviceOrientation orientation = orientationProvider.getOrientation();
        return new RotationSpec(angle, angle, allowedOrientations.contains(orientation));
    }
}
