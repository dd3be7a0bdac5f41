/*
 * Hands each message's payload to ImageListener.onImage as ImageData without checking the message
 * type; a payload of another class fails the cast.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.images.ImageData;
import com.elralor.sdk.api.images.ImageListener;

public final class ImageHandler implements MessageSink {
    private final ImageListener listener;

    public ImageHandler(ImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(AnalyticsMessage message) {
        listener.onImage((ImageData) message.getData());
    }
}
