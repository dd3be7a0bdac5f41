/*
 * Formats the HEMOGLOBIN_A1C result as the HemoglobinA1C cell of a VitalSignsCsvLogger row,
 * falling back to "NaN".
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignHemoglobinA1C;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HemoglobinA1cFormatter extends Lambda implements Function1 {
    /**
     * This one stateless instance is what the logger's registry stores under HEMOGLOBIN_A1C and
     * reuses for every row.
     */
    public static final HemoglobinA1cFormatter INSTANCE = new HemoglobinA1cFormatter();

    HemoglobinA1cFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignHemoglobinA1C hemoglobinA1C = (p1 instanceof VitalSignHemoglobinA1C) ? (VitalSignHemoglobinA1C) p1 : null;
        if (hemoglobinA1C == null) return "NaN";
        Double result = hemoglobinA1C.getValue();
        if (result == null) return "NaN";
        // A Double of 5.6 is written by String.valueOf as "5.6".
        return String.valueOf(result);
    }
}
