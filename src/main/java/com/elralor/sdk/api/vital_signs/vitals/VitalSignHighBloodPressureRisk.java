/*
 * Carries a HighBloodPressureRisk grade under the HIGH_BLOOD_PRESSURE_RISK flag; nothing checks
 * the value, so null is stored as given.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignHighBloodPressureRisk extends VitalSign<HighBloodPressureRisk> {
    public VitalSignHighBloodPressureRisk(HighBloodPressureRisk value) {
        super(VitalSignTypes.HIGH_BLOOD_PRESSURE_RISK, value);
    }
}
