// Stand-in for the BLE vendor SDK's invalid-argument error (see SampleFileBleApi).
package com.polar.sdk.api.errors;

/**
 * Thrown when a call names something that is not a valid device id.
 */
public class PolarInvalidArgument extends Exception {
    public PolarInvalidArgument(String message) {
        super(message);
    }
}
