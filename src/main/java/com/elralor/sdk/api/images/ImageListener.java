/*
 * Callback through which ImageData values are handed to the app.
 */
package com.elralor.sdk.api.images;

public interface ImageListener {
    void onImage(ImageData imageData);
}
