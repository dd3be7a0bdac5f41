/*
 * Derives the rotation from the stored angle plus the device's current rotation, so the output
 * follows the device as it turns. The current orientation is supported only if the allowed list
 * contains it.
 */
package com.elralor.sdk.preprocessing;

import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.RotationSpec;
import com.elralor.sdk.OrientationProvider;
import com.elralor.sdk.RotationSpecProvider;

import java.util.List;

class InverseRotationProvider implements RotationSpecProvider {

    private final OrientationProvider orientationProvider;
    private final int angle;
    private final List allowedOrientations;

    InverseRotationProvider(OrientationProvider orientationProvider, int angle, List allowedOrientations) {
        this.orientationProvider = orientationProvider;
        this.angle = angle;
        this.allowedOrientations = allowedOrientations;
    }

    @Override
    public RotationSpec getRotationSpec() {
        DeviceOrientation orientation = orientationProvider.getOrientation();
        // With stored angle 270 and device rotation 0, the inverse angle is 270, so the image
        // rotation is 90 and the total rotation is 360 − 270 = 90; for non-negative inputs both
        // results fall in 1..360.
        int inverseRotationAngle = (angle + orientationProvider.getRotation()) % 360;
        return new RotationSpec(360 - inverseRotationAngle, 360 - angle % 360, allowedOrientations.contains(orientation));
    }
}
