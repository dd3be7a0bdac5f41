/*
 * An Integer vital sign under the SD2 flag; the constructor takes only the value.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignSD2 extends VitalSign<Integer> {
    public VitalSignSD2(Integer value) {
        super(VitalSignTypes.SD2, value);
    }
}
