/*
 * Formats the PNS_INDEX result as the PNSIndex cell of a VitalSignsCsvLogger row, or "NaN" when it
 * is missing.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignPNSIndex;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PnsIndexFormatter extends Lambda implements Function1 {
    public static final PnsIndexFormatter INSTANCE = new PnsIndexFormatter();

    PnsIndexFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignPNSIndex pnsIndex = (p1 instanceof VitalSignPNSIndex) ? (VitalSignPNSIndex) p1 : null;
        if (pnsIndex == null) return "NaN";
        Double result = pnsIndex.getValue();
        if (result == null) return "NaN";
        // String.valueOf on the Double keeps the sign and decimals, so -0.4 is written as "-0.4".
        return String.valueOf(result);
    }
}
