/*
 * The two camera positions a session can use: front or back.
 */
package com.elralor.sdk.api.session;

public enum CameraLocation {
    FRONT, BACK
}
