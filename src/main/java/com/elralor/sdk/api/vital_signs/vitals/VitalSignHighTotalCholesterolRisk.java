/*
 * Carries a HighTotalCholesterolRisk grade of LOW, MEDIUM or HIGH under the
 * HIGH_TOTAL_CHOLESTEROL_RISK flag, which is 0x20000000.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignHighTotalCholesterolRisk extends VitalSign<HighTotalCholesterolRisk> {
    public VitalSignHighTotalCholesterolRisk(HighTotalCholesterolRisk value) {
        super(VitalSignTypes.HIGH_TOTAL_CHOLESTEROL_RISK, value);
    }
}
