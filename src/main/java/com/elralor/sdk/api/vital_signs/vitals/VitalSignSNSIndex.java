/*
 * A Double vital sign under the SNS_INDEX flag; its zone is the separate VitalSignSNSZone.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignSNSIndex extends VitalSign<Double> {
    public VitalSignSNSIndex(Double value) {
        super(VitalSignTypes.SNS_INDEX, value);
    }
}
