/*
 * Carries a HighHemoglobinA1CRisk grade under the HIGH_HEMOGLOBIN_A1C_RISK flag; the constructor
 * stores the value unchecked, null included.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignHighHemoglobinA1CRisk extends VitalSign<HighHemoglobinA1CRisk> {
    public VitalSignHighHemoglobinA1CRisk(HighHemoglobinA1CRisk value) {
        super(VitalSignTypes.HIGH_HEMOGLOBIN_A1C_RISK, value);
    }
}
