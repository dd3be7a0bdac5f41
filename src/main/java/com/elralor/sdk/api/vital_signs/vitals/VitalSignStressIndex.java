/*
 * An Integer vital sign under STRESS_INDEX, 0x80; the graded STRESS_LEVEL is a separate flag and
 * subclass.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignStressIndex extends VitalSign<Integer> {
    public VitalSignStressIndex(Integer value) {
        super(VitalSignTypes.STRESS_INDEX, value);
    }
}
