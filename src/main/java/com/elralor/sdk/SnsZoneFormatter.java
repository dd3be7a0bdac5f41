/*
 * Formats the SNS_ZONE result as the SNSZone cell of a VitalSignsCsvLogger row, writing the zone
 * as a number.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.SNSZone;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignSNSZone;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SnsZoneFormatter extends Lambda implements Function1 {
    public static final SnsZoneFormatter INSTANCE = new SnsZoneFormatter();

    SnsZoneFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignSNSZone snsZone = (p1 instanceof VitalSignSNSZone) ? (VitalSignSNSZone) p1 : null;
        if (snsZone == null) return "NaN";
        SNSZone zone = snsZone.getValue();
        // The number is the zone's zero-based ordinal in SNSZone's declaration order, so the first
        // zone is "0"; a null zone leaves result null and ends as "NaN".
        String result = zone != null ? Integer.valueOf(zone.ordinal()).toString() : null;
        if (result == null) return "NaN";
        return result;
    }
}
