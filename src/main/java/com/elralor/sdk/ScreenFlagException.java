/*
 * A checked exception with a fixed message, signalling that no activity has been set.
 */
package com.elralor.sdk;

/**
 * Thrown by ScreenSecurityController when no activity has been set.
 */
public class ScreenFlagException extends Exception {

    public ScreenFlagException() {
        super("No activity set");
    }
}
