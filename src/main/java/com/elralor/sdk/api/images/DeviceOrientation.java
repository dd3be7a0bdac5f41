/*
 * The four device orientations: two portrait and two landscape.
 */
package com.elralor.sdk.api.images;

public enum DeviceOrientation {
    PORTRAIT, PORTRAIT_UPSIDE_DOWN, LANDSCAPE_LEFT, LANDSCAPE_RIGHT
}
