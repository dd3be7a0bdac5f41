/*
 * Builds the native-backed SDKDriverImpl. It passes the license's native handle, a fixed version
 * string, the path of the models asset folder and 0 for the biosense settings, and forwards every
 * other argument unchanged.
 */
package com.elralor.sdk.processing;

import android.content.Context;

import com.elralor.sdk.SDKDriver;
import com.elralor.sdk.api.session.user_info.UserInformation;
import com.elralor.sdk.LicenseDriver;
import com.elralor.sdk.DriverSettings;
import com.elralor.sdk.logging.SessionFolder;
import com.elralor.sdk.SdkUtils;

import java.util.List;

public abstract class SDKDriverFactory {

    public static SDKDriver create(String sessionId,
            Context context,
            LicenseDriver licenseDriver,
            List cameraConfigs,
            List ppgConfigs,
            List accelerometerConfigs,
            List gyroscopeConfigs,
            SessionFolder sessionFolder,
            DriverSettings settings,
            UserInformation userInformation,
            long timeout,
            boolean sdkMode) {

        // The config lists are raw. Their elements must match the array types used in
        // SDKDriverImpl's constructor, or toArray throws ArrayStoreException there.
        return new SDKDriverImpl(
                sessionId,
                context,
                licenseDriver.getHandle(),
                timeout,
                "5.9.3.dc68ef96",
                SdkUtils.getAssetFolderPath(context, "models", "binah"),
                sessionFolder,
                cameraConfigs,
                ppgConfigs,
                accelerometerConfigs,
                gyroscopeConfigs,
                0,
                userInformation,
                settings,
                sdkMode
        );
    }
}
