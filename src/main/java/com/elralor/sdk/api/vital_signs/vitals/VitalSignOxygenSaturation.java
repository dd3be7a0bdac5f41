/*
 * An Integer vital sign under the OXYGEN_SATURATION flag; unlike pulse rate, it carries no
 * confidence.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignOxygenSaturation extends VitalSign<Integer> {
    public VitalSignOxygenSaturation(Integer value) {
        super(VitalSignTypes.OXYGEN_SATURATION, value);
    }
}
