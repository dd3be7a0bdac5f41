/*
 * Formats the OXYGEN_SATURATION result as the OxygenSaturation cell of a VitalSignsCsvLogger row,
 * falling back to "NaN".
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignOxygenSaturation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OxygenSaturationFormatter extends Lambda implements Function1 {
    public static final OxygenSaturationFormatter INSTANCE = new OxygenSaturationFormatter();

    OxygenSaturationFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        // The instanceof test stands in for a null check as well, because null is never an
        // instance of any type.
        VitalSignOxygenSaturation spo2 = (p1 instanceof VitalSignOxygenSaturation) ? (VitalSignOxygenSaturation) p1 : null;
        if (spo2 == null) return "NaN";
        Integer result = spo2.getValue();
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
