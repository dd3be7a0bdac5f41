/*
 * Formats the NORMALIZED_STRESS_INDEX result as the NormalizedStressIndex cell of a
 * VitalSignsCsvLogger row, or "NaN" when absent.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignNormalizedStressIndex;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NormalizedStressIndexFormatter extends Lambda implements Function1 {
    public static final NormalizedStressIndexFormatter INSTANCE = new NormalizedStressIndexFormatter();

    NormalizedStressIndexFormatter() {
        // Passes arity 1 to Kotlin's Lambda base, matching the single argument that
        // Function1.invoke takes.
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignNormalizedStressIndex nsi = (p1 instanceof VitalSignNormalizedStressIndex) ? (VitalSignNormalizedStressIndex) p1 : null;
        if (nsi == null) return "NaN";
        Integer result = nsi.getValue();
        if (result == null) return "NaN";
        // An Integer 3 is written as "3".
        return String.valueOf(result);
    }
}
