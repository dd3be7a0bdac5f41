/*
 * A list of RRI values with a confidence; the type passed is 0, so it matches no VitalSignTypes
 * flag.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.ConfidentVitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignConfidence;

import java.util.List;

public class VitalSignRRI extends ConfidentVitalSign<List<Integer>> {
    public VitalSignRRI(List<Integer> value, VitalSignConfidence confidence) {
        super(0, value, confidence);
    }
}
