/*
 * A Double vital sign tied to the HEMOGLOBIN_A1C flag, 0x200000; only the value is supplied.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignHemoglobinA1C extends VitalSign<Double> {
    public VitalSignHemoglobinA1C(Double value) {
        super(VitalSignTypes.HEMOGLOBIN_A1C, value);
    }
}
