/*
 * Bundles a bitmap, an optional region of interest, an integer validity value and optional JSON
 * parameters, and serializes the three non-serializable ones by hand. writeObject appends the
 * image width, the ARGB pixel array, the rectangle's edges and the JSON text after the default
 * fields, and readObject must read them back in that same order; null marks an absent part.
 */
package com.elralor.sdk.api.images;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageData implements Serializable {
    // Bitmap, Rect and JSONObject are not serializable: writeObject stores them as pixels, bounds
    // and JSON text.
    private transient Bitmap image;
    private final int imageValidity;
    private transient JSONObject parameters;
    private transient Rect roi;

    public ImageData(Bitmap image, Rect roi, int imageValidity) {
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        int[] pixels = null;
        if (image != null) {
            pixels = new int[image.getWidth() * image.getHeight()];
            image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        }
        // A width of 0 is written when there is no image; readObject divides by the width only
        // when the pixel array is non-null, so that case never reaches the division.
        out.writeInt(image == null ? 0 : image.getWidth());
        out.writeObject(pixels);
        // Edges go out as left, top, right, bottom, the order the Rect constructor in readObject
        // expects.
        out.writeObject(roi == null ? null : new int[]{roi.left, roi.top, roi.right, roi.bottom});
        out.writeObject(parameters == null ? null : parameters.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int width = in.readInt();
        int[] pixels = (int[]) in.readObject();
        int[] bounds = (int[]) in.readObject();
        String json = (String) in.readObject();
        // Height is recovered from the array length, e.g. 12 pixels at width 4 give height 3; the
        // bitmap is always rebuilt as ARGB_8888, whatever its config was.
        image = pixels == null ? null : Bitmap.createBitmap(pixels, width, pixels.length / width, Bitmap.Config.ARGB_8888);
        roi = bounds == null ? null : new Rect(bounds[0], bounds[1], bounds[2], bounds[3]);
        try {
            parameters = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            // Unparseable JSON text fails deserialization instead of leaving parameters null.
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
