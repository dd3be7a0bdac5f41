/*
 * An Integer SDNN with its VitalSignConfidence under the SDNN flag, 0x8; the confidence is read
 * back through getConfidence.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.ConfidentVitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignConfidence;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignSDNN extends ConfidentVitalSign<Integer> {
    public VitalSignSDNN(Integer value, VitalSignConfidence confidence) {
        super(VitalSignTypes.SDNN, value, confidence);
    }
}
