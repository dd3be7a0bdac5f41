/*
 * Formats the STRESS_INDEX result as the StressIndex cell of a VitalSignsCsvLogger row, or "NaN"
 * when absent.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignStressIndex;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StressIndexFormatter extends Lambda implements Function1 {
    /**
     * One stateless instance that the logger's registry holds under STRESS_INDEX and calls once
     * per row.
     */
    public static final StressIndexFormatter INSTANCE = new StressIndexFormatter();

    StressIndexFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignStressIndex stressIndex = (p1 instanceof VitalSignStressIndex) ? (VitalSignStressIndex) p1 : null;
        if (stressIndex == null) return "NaN";
        Integer result = stressIndex.getValue();
        if (result == null) return "NaN";
        // An Integer 120 is written as "120".
        return String.valueOf(result);
    }
}
