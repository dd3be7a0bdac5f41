/*
 * Carries a PNSZone of LOW, NORMAL or HIGH under the PNS_ZONE flag, 0x4000.
 */
package com.elralor.sdk.api.vital_signs.vitals;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;

public class VitalSignPNSZone extends VitalSign<PNSZone> {
    public VitalSignPNSZone(PNSZone value) {
        super(VitalSignTypes.PNS_ZONE, value);
    }
}
