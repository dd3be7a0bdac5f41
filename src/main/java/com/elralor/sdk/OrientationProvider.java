/*
 * Maps the default display's rotation to a DeviceOrientation or to degrees, reading the rotation
 * afresh on each call.
 */
package com.elralor.sdk;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import com.elralor.sdk.api.images.DeviceOrientation;

/**
 * Reads how the device is held from the rotation of its default display.
 */
public class OrientationProvider {
    private final WindowManager windowManager;

    public OrientationProvider(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public DeviceOrientation getOrientation() {
        // ROTATION_0, and any value not matched here, falls through to PORTRAIT.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return DeviceOrientation.LANDSCAPE_LEFT;
            case Surface.ROTATION_180:
                return DeviceOrientation.PORTRAIT_UPSIDE_DOWN;
            case Surface.ROTATION_270:
                return DeviceOrientation.LANDSCAPE_RIGHT;
            default:
                return DeviceOrientation.PORTRAIT;
        }
    }

    /**
     * The display's rotation in degrees: 0, 90, 180 or 270.
     */
    public int getRotation() {
        // The Surface rotation constants run from 0 to 3, so multiplying by 90 gives degrees; for
        // example, ROTATION_270 gives 270.
        return windowManager.getDefaultDisplay().getRotation() * 90;
    }
}
