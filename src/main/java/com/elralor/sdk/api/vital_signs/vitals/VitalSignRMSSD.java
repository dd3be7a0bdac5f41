/*
 * An Integer vital sign under the RMSSD flag; the constructor takes only the value.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignRMSSD extends VitalSign<Integer> {
    public VitalSignRMSSD(Integer value) {
        super(VitalSignTypes.RMSSD, value);
    }
}
