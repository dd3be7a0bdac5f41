/*
 * Formats the PRQ result as the PRQ cell of a VitalSignsCsvLogger row, or "NaN".
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignPRQ;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PrqFormatter extends Lambda implements Function1 {
    public static final PrqFormatter INSTANCE = new PrqFormatter();

    PrqFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignPRQ prq = (p1 instanceof VitalSignPRQ) ? (VitalSignPRQ) p1 : null;
        if (prq == null) return "NaN";
        Double result = prq.getValue();
        if (result == null) return "NaN";
        // A Double of 4.2 is written as "4.2"; both null cases above yield "NaN" instead.
        return String.valueOf(result);
    }
}
