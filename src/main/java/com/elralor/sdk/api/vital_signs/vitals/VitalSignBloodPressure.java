/*
 * Fixed to the BLOOD_PRESSURE flag, with both readings in one BloodPressure value, so one result
 * holds systolic and diastolic.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignBloodPressure extends VitalSign<BloodPressure> {
    public VitalSignBloodPressure(BloodPressure value) {
        super(VitalSignTypes.BLOOD_PRESSURE, value);
    }
}
