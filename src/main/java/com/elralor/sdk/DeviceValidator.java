/*
 * Static checks on the host device, made before BLE work; the private constructor stops the class
 * being instantiated.
 */
package com.elralor.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Checks that the device a PPG-device scan or session runs on can talk to BLE devices.
 */
public final class DeviceValidator {
    private DeviceValidator() {
    }

    public static void validate(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public static boolean isSupported(Context context) {
        // True when the package manager reports Bluetooth Low Energy support; validate does not
        // call this and only rejects a null context.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
