/*
 * A Double vital sign under the PNS_INDEX flag; its zone is the separate VitalSignPNSZone.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignPNSIndex extends VitalSign<Double> {
    public VitalSignPNSIndex(Double value) {
        super(VitalSignTypes.PNS_INDEX, value);
    }
}
