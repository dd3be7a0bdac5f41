/*
 * A Double vital sign fixed to the ASCVD_RISK flag; callers pass only the value.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignASCVDRisk extends VitalSign<Double> {
    public VitalSignASCVDRisk(Double value) {
        super(VitalSignTypes.ASCVD_RISK, value);
    }
}
