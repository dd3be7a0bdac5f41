// Stand-in for the BLE vendor SDK's API factory: it hands out the sample-file device API.
package com.polar.sdk.api;

import android.content.Context;

import java.util.Set;

public final class PolarBleApiDefaultImpl {
    private PolarBleApiDefaultImpl() {
    }

    /**
     * An API with the given features; the stand-in needs no radio, so the context is not used.
     */
    public static PolarBleApi defaultImplementation(Context context, Set<PolarBleApi.PolarBleSdkFeature> features) {
        return new SampleFileBleApi(features);
    }
}
