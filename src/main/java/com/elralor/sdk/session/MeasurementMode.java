/*
 * The three measurement modes; a face session reports FACE to analytics.
 */
package com.elralor.sdk.session;

public enum MeasurementMode {
    FACE, FINGER, PPG_DEVICE
}
