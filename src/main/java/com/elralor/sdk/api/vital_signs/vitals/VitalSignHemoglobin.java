/*
 * A Double vital sign bound to the HEMOGLOBIN flag; the constructor takes only the value.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignHemoglobin extends VitalSign<Double> {
    public VitalSignHemoglobin(Double value) {
        super(VitalSignTypes.HEMOGLOBIN, value);
    }
}
