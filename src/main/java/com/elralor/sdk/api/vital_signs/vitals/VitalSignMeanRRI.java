/*
 * An Integer mean RRI reported with a VitalSignConfidence under the MEAN_RRI flag;
 * ConfidentVitalSign stores both value and confidence without checks.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.ConfidentVitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignConfidence;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignMeanRRI extends ConfidentVitalSign<Integer> {
    public VitalSignMeanRRI(Integer value, VitalSignConfidence confidence) {
        super(VitalSignTypes.MEAN_RRI, value, confidence);
    }
}
