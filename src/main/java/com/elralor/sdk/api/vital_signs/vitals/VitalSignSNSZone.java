/*
 * Carries an SNSZone of LOW, NORMAL or HIGH under the SNS_ZONE flag, 0x10000.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignSNSZone extends VitalSign<SNSZone> {
    public VitalSignSNSZone(SNSZone value) {
        super(VitalSignTypes.SNS_ZONE, value);
    }
}
