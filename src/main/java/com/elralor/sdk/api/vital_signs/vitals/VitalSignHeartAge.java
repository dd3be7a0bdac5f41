/*
 * An Integer vital sign bound to the HEART_AGE flag; callers supply only the value.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignHeartAge extends VitalSign<Integer> {
    public VitalSignHeartAge(Integer value) {
        super(VitalSignTypes.HEART_AGE, value);
    }
}
