/*
 * An Integer vital sign under the SD1 flag; the constructor takes only the value.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignSD1 extends VitalSign<Integer> {
    public VitalSignSD1(Integer value) {
        super(VitalSignTypes.SD1, value);
    }
}
