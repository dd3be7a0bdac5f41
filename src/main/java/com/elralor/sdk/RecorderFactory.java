/*
 * Builds the free-space check that runs before a recording measurement starts.
 */
package com.elralor.sdk;

import android.content.Context;

import com.elralor.sdk.api.HealthMonitorException;

public final class RecorderFactory {
    private RecorderFactory() {
    }

    /**
     * The validator refuses a recording start with RECORDER 5001 while the app's files directory
     * has less than the given free space.
     */
    public static StartValidator create(Context context, int minimumFreeMegabytes, int recorderSettings) {
        return () -> {
            // The check is skipped when recorderSettings is 0. The long factors keep the product
            // from overflowing int: 100 MB is 104,857,600 bytes. Code 5001 divides to 5, which
            // SdkUtils maps to RECORDER.
            if (recorderSettings != 0 && context.getFilesDir().getUsableSpace() < minimumFreeMegabytes * 1024L * 1024L) {
                throw new HealthMonitorException("RECORDER", 5001);
            }
        };
    }
}
