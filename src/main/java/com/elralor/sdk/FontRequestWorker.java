package com.elralor.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Fetches typefaces from a font provider through androidx.core's FontsContractCompat.
 */
public class FontRequestWorker {

    /**
     * Told of the fetched typeface, or of the androidx.core failure reason.
     */
    public abstract static class FontCallback {
        public abstract void onSuccess(Typeface typeface);

        public abstract void onFailure(int reason);
    }

    /**
     * Requests the font, blocking for at most timeout ms when isBlocking, and tells the callback
     * on the handler. Returns the typeface when it was fetched at once, else null.
     */
    public static Typeface requestFont(Context context, FontRequest request, int style, boolean isBlocking,
            int timeout, Handler handler, FontCallback callback) {
        return FontsContractCompat.requestFont(context, request, style, isBlocking, timeout, handler,
                new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        callback.onSuccess(typeface);
                    }

                    @Override
                    public void onTypefaceRequestFailed(int reason) {
                        callback.onFailure(reason);
                    }
                });
    }
}
