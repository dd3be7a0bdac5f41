/*
 * Carries a StressLevel grade of LOW, MEDIUM or HIGH under the STRESS_LEVEL flag, 0x10.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignStressLevel extends VitalSign<StressLevel> {
    public VitalSignStressLevel(StressLevel value) {
        super(VitalSignTypes.STRESS_LEVEL, value);
    }
}
