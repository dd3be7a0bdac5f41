/*
 * Carries a WellnessLevel value under the WELLNESS_LEVEL flag, 0x40000, separate from the integer
 * WELLNESS_INDEX.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignWellnessLevel extends VitalSign<WellnessLevel> {
    public VitalSignWellnessLevel(WellnessLevel value) {
        super(VitalSignTypes.WELLNESS_LEVEL, value);
    }
}
