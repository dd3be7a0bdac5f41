/*
 * A stateless RxJava error callback shared as a single instance: it writes the scan failure and
 * its stack trace to the Android log at error level and goes no further.
 */
package com.elralor.sdk;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Receives the error that ends a device scan; it is logged, the scan's listener is not told.
 */
public final class ErrorConsumer implements Consumer<Throwable> {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();
    private static final String logTag = "com.elralor.sdk.ErrorConsumer";

    private ErrorConsumer() {
    }

    @Override
    public void accept(Throwable throwable) {
        Log.e(logTag, "PPG device scan failed", throwable);
    }
}
