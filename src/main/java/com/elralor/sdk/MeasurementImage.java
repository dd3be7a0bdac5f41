/*
 * Immutable description of one frame for the core: the camera it came from, the rotated image, its
 * timestamp and the body location. Values are stored as given with no checks, so the location may
 * be null.
 */
package com.elralor.sdk;

/**
 * One frame as the core receives it.
 */
public final class MeasurementImage {
    private final String cameraId;
    private final RotatedImage image;
    private final double timestamp;
    private final MeasurementLocation location;

    public MeasurementImage(String cameraId, RotatedImage image, double timestamp, MeasurementLocation location) {
        this.cameraId = cameraId;
        this.image = image;
        this.timestamp = timestamp;
        this.location = location;
    }

    public String getCameraId() {
        return cameraId;
    }

    public RotatedImage getImage() {
        return image;
    }

    public double getTimestamp() {
        return timestamp;
    }

    /**
     * Where on the body the frame was taken; null when the core finds it itself.
     */
    public MeasurementLocation getLocation() {
        return location;
    }
}
