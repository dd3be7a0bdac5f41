/*
 * Contract for a licence manager that yields licence messages and a long handle, and that is ended
 * with terminate.
 */
package com.elralor.sdk;

import com.elralor.sdk.license.LicenseMessage;

/**
 * A licence manager; its handle lets the core check the same licence.
 */
public interface LicenseDriver {
    LicenseMessage getLicense();

    long getHandle();

    void terminate();
}
