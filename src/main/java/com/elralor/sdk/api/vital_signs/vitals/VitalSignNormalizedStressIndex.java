/*
 * An Integer vital sign under NORMALIZED_STRESS_INDEX, a flag separate from STRESS_INDEX, so the
 * two arrive as separate results.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignNormalizedStressIndex extends VitalSign<Integer> {
    public VitalSignNormalizedStressIndex(Integer value) {
        super(VitalSignTypes.NORMALIZED_STRESS_INDEX, value);
    }
}
