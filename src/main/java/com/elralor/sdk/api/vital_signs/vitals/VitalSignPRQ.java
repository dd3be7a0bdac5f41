/*
 * A Double PRQ value passed to ConfidentVitalSign with its confidence under the PRQ flag, so
 * getConfidence is available on it.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.ConfidentVitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignConfidence;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignPRQ extends ConfidentVitalSign<Double> {
    public VitalSignPRQ(Double value, VitalSignConfidence confidence) {
        super(VitalSignTypes.PRQ, value, confidence);
    }
}
