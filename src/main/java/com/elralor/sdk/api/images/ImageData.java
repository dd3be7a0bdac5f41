package com.elralor.sdk.api.images;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Immutable holder of a frame, its region of interest, a validity code and optional extra
 * parameters.
 */
public class ImageData implements Serializable {
    private final Bitmap image;
    private final int imageValidity;
    private final JSONObject parameters;
    private final Rect roi;

    public ImageData(Bitmap image, Rect roi, int imageValidity) {
        // Parameters default to null, so callers of getParameters must handle null.
        this(image, roi, imageValidity, null);
    }

    public ImageData(Bitmap image, Rect roi, int imageValidity, JSONObject parameters) {
        this.image = image;
        this.roi = roi;
        this.imageValidity = imageValidity;
        this.parameters = parameters;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getImageValidity() {
        return imageValidity;
    }

    public JSONObject getParameters() {
        return parameters;
    }

    public Rect getROI() {
        return roi;
    }
}
