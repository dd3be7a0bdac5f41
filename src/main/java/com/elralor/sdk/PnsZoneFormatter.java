/*
 * Formats the PNS_ZONE result as the PNSZone cell of a VitalSignsCsvLogger row, writing the zone
 * as a number.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.PNSZone;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignPNSZone;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PnsZoneFormatter extends Lambda implements Function1 {
    public static final PnsZoneFormatter INSTANCE = new PnsZoneFormatter();

    PnsZoneFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignPNSZone pnsZone = (p1 instanceof VitalSignPNSZone) ? (VitalSignPNSZone) p1 : null;
        if (pnsZone == null) return "NaN";
        PNSZone zone = pnsZone.getValue();
        // A zone is written as its zero-based ordinal in PNSZone's declaration order, so the first
        // zone is "0"; a null zone leaves result null, which the next line turns into "NaN".
        String result = zone != null ? Integer.valueOf(zone.ordinal()).toString() : null;
        if (result == null) return "NaN";
        return result;
    }
}
