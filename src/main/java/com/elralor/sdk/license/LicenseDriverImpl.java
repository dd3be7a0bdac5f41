/*
 * Wraps a native license manager known by a long handle: the constructor creates it from the
 * context and LicenseData, getLicense reads through it, and terminate releases it.
 */
package com.elralor.sdk.license;

import android.content.Context;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.LicenseDriver;

class LicenseDriverImpl implements LicenseDriver {
    private final long handle;

    LicenseDriverImpl(Context context, LicenseData licenseData) {
        handle = create_license_manager(context, licenseData);
    }

    private static native long create_license_manager(Context context, LicenseData licenseData);

    private static native LicenseMessage read_license(long handle);

    private static native void terminate(long handle);

    @Override
    public LicenseMessage getLicense() {
        // A zero handle is refused with INTERNAL 80006 before it reaches native code.
        if (handle == 0) {
            throw new HealthMonitorException("INTERNAL", 80006);
        }

        return read_license(handle);
    }

    @Override
    public long getHandle() {
        return handle;
    }

    @Override
    public void terminate() {
        terminate(handle);
    }
}
