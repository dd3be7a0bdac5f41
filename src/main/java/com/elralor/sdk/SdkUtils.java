/*
 * Static helpers: one builds a path under the app's files directory, the other maps error codes of
 * the core to domain names.
 */
package com.elralor.sdk;

import android.content.Context;

import java.io.File;

public final class SdkUtils {
    private SdkUtils() {
    }

    /**
     * The folder of the given asset path under the app's files directory, where the core reads
     * its models.
     */
    public static String getAssetFolderPath(Context context, String... path) {
        // The parts are joined with the platform separator; for example, ("models", "face") gives
        // filesDir/models/face.
        return context.getFilesDir().getPath() + File.separator + String.join(File.separator, path);
    }

    /**
     * The domain an error code of the core belongs to, by its range.
     */
    public static String getErrorDomain(int code) {
        // These ranges are tested before the switch because their codes divide to 30, 40 to 49 or
        // 80, and the switch would send those to INTERNAL.
        if (code >= 80000 && code < 81000) {
            return "INTERNAL";
        }
        if (code >= 40000 && code < 50000) {
            return "MEASUREMENT";
        }
        if (code >= 30000 && code < 31000) {
            return "INITIALIZATION";
        }
        // Integer division picks out the thousand: 2003 gives 2, LICENSE, while codes below 1000
        // and negative codes fall to INTERNAL.
        switch (code / 1000) {
            case 1:
                return "CAMERA";
            case 2:
                return "LICENSE";
            case 3:
            case 9:
                return "MONITORING";
            case 5:
                return "RECORDER";
            case 6:
                return "SESSION";
            case 7:
                return "INITIALIZATION";
            case 8:
                return "PPG_DEVICE";
            default:
                return "INTERNAL";
        }
    }
}
