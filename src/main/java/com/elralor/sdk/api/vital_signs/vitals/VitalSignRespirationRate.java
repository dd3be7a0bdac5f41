/*
 * An Integer respiration rate with its VitalSignConfidence under RESPIRATION_RATE, 0x2;
 * ConfidentVitalSign passes the type and value on to VitalSign.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.ConfidentVitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignConfidence;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignRespirationRate extends ConfidentVitalSign<Integer> {
    public VitalSignRespirationRate(Integer value, VitalSignConfidence confidence) {
        super(VitalSignTypes.RESPIRATION_RATE, value, confidence);
    }
}
