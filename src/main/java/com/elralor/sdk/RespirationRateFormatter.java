/*
 * Formats the RESPIRATION_RATE result as the RespirationRate cell of a VitalSignsCsvLogger row, or
 * "NaN" when absent.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignRespirationRate;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RespirationRateFormatter extends Lambda implements Function1 {
    public static final RespirationRateFormatter INSTANCE = new RespirationRateFormatter();

    RespirationRateFormatter() {
        // Arity 1 is given to Kotlin's Lambda base so it matches Function1's one argument.
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignRespirationRate rate = (p1 instanceof VitalSignRespirationRate) ? (VitalSignRespirationRate) p1 : null;
        if (rate == null) return "NaN";
        Integer result = rate.getValue();
        if (result == null) return "NaN";
        // An Integer 16 is written as "16".
        return String.valueOf(result);
    }
}
