/*
 * Formats the WELLNESS_INDEX result as the WellnessIndex cell of a VitalSignsCsvLogger row, or
 * "NaN" when absent.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignWellnessIndex;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class WellnessIndexFormatter extends Lambda implements Function1 {
    public static final WellnessIndexFormatter INSTANCE = new WellnessIndexFormatter();

    WellnessIndexFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        // Anything that is not a VitalSignWellnessIndex, null included, is treated as a missing
        // result.
        VitalSignWellnessIndex wi = (p1 instanceof VitalSignWellnessIndex) ? (VitalSignWellnessIndex) p1 : null;
        if (wi == null) return "NaN";
        Integer result = wi.getValue();
        if (result == null) return "NaN";
        // An Integer 8 is written as "8".
        return String.valueOf(result);
    }
}
