/*
 * An Integer vital sign under WELLNESS_INDEX; the graded wellness value is VitalSignWellnessLevel,
 * under its own flag.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignWellnessIndex extends VitalSign<Integer> {
    public VitalSignWellnessIndex(Integer value) {
        super(VitalSignTypes.WELLNESS_INDEX, value);
    }
}
