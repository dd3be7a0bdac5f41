/*
 * An Integer pulse rate with its VitalSignConfidence under PULSE_RATE, bit 0x1; getConfidence
 * returns the confidence given here.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.ConfidentVitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignConfidence;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignPulseRate extends ConfidentVitalSign<Integer> {
    public VitalSignPulseRate(Integer value, VitalSignConfidence confidence) {
        super(VitalSignTypes.PULSE_RATE, value, confidence);
    }
}
