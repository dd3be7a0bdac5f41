/*
 * A Double vital sign bound to the LFHF flag; callers supply only the value.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignLFHF extends VitalSign<Double> {
    public VitalSignLFHF(Double value) {
        super(VitalSignTypes.LFHF, value);
    }
}
