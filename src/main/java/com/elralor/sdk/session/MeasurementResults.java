/*
 * Pairs the final results with a boxed error code, so that null can mean no error. Check the code
 * for null before unboxing it, since unboxing null throws NullPointerException.
 */
package com.elralor.sdk.session;

import com.elralor.sdk.api.vital_signs.VitalSignsResults;

/**
 * Final results of a measurement with the code of the error that ended it, null when none did.
 */
public final class MeasurementResults {
    private final VitalSignsResults vitalSignsResults;
    private final Integer errorCode;

    public MeasurementResults(VitalSignsResults vitalSignsResults, Integer errorCode) {
        this.vitalSignsResults = vitalSignsResults;
        this.errorCode = errorCode;
    }

    public VitalSignsResults getVitalSignsResults() {
        return vitalSignsResults;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}
