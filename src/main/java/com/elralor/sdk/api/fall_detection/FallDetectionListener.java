/*
 * Callback that receives a FallDetectionData when a fall is detected.
 */
package com.elralor.sdk.api.fall_detection;

public interface FallDetectionListener {
    void onFallDetected(FallDetectionData fallDetectionData);
}
