/*
 * Immutable per-frame result of the core: face ROI, an integer validity code, face angles, mean
 * colour and face distance. The arrays are kept and returned as given, not copied, so a change
 * made through one getter shows to every holder of the same result.
 */
package com.elralor.sdk.processing;

import android.graphics.RectF;

/**
 * What the core found in one frame. The ROI is relative to the frame, 0 to 1 on each axis.
 */
public class CoreProcessResult {
    private final RectF roi;
    private final int imageValidity;
    private final double[] faceAngles;
    private final double[] imageRGB;
    private final double faceDistance;

    public CoreProcessResult(RectF roi, int imageValidity, double[] faceAngles, double[] imageRGB, double faceDistance) {
        this.roi = roi;
        this.imageValidity = imageValidity;
        this.faceAngles = faceAngles;
        this.imageRGB = imageRGB;
        this.faceDistance = faceDistance;
    }

    /**
     * Scale by the frame size to get pixels: left 0.25 and right 0.75 on a 640-pixel-wide frame
     * span pixels 160 to 480.
     */
    public RectF getROI() {
        return roi;
    }

    public int getImageValidity() {
        return imageValidity;
    }

    /**
     * Yaw, roll and pitch, or null.
     */
    public double[] getFaceAngles() {
        return faceAngles;
    }

    /**
     * Mean red, green and blue of the ROI, or null.
     */
    public double[] getImageRGB() {
        return imageRGB;
    }

    public double getFaceDistance() {
        return faceDistance;
    }
}
