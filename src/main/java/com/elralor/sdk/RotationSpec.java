/*
 * An immutable rotation plan for one frame, handed out by a RotationSpecProvider; its orientation
 * flag is the same kind of flag that ProcessedFrame carries.
 */
package com.elralor.sdk;

/**
 * How to rotate one frame: the rotation applied while converting it, the total rotation it
 * needs, and whether the current orientation is one the session supports.
 */
public final class RotationSpec {
    private final int imageRotation;
    /**
     * Set independently of imageRotation; the class does not check how the two relate.
     */
    private final int totalRotation;
    private final boolean orientationSupported;

    public RotationSpec(int imageRotation, int totalRotation, boolean orientationSupported) {
        this.imageRotation = imageRotation;
        this.totalRotation = totalRotation;
        this.orientationSupported = orientationSupported;
    }

    public int getImageRotation() {
        return imageRotation;
    }

    public int getTotalRotation() {
        return totalRotation;
    }

    public boolean isOrientationSupported() {
        return orientationSupported;
    }
}
