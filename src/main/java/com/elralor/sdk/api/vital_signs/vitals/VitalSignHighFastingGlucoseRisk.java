/*
 * Carries a HighFastingGlucoseRisk grade under HIGH_FASTING_GLUCOSE_RISK, a flag above the int
 * range (0x200000000), so getType needs its full long.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignHighFastingGlucoseRisk extends VitalSign<HighFastingGlucoseRisk> {
    public VitalSignHighFastingGlucoseRisk(HighFastingGlucoseRisk value) {
        super(VitalSignTypes.HIGH_FASTING_GLUCOSE_RISK, value);
    }
}
