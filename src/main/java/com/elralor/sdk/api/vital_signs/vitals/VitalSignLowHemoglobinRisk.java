/*
 * Carries a LowHemoglobinRisk grade under LOW_HEMOGLOBIN_RISK, 0x400000000, which is beyond the
 * int range, so the flag stays a long.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignLowHemoglobinRisk extends VitalSign<LowHemoglobinRisk> {
    public VitalSignLowHemoglobinRisk(LowHemoglobinRisk value) {
        super(VitalSignTypes.LOW_HEMOGLOBIN_RISK, value);
    }
}
