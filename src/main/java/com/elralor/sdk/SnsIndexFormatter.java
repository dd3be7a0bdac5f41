/*
 * Formats the SNS_INDEX result as the SNSIndex cell of a VitalSignsCsvLogger row, or "NaN" when
 * absent.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignSNSIndex;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SnsIndexFormatter extends Lambda implements Function1 {
    public static final SnsIndexFormatter INSTANCE = new SnsIndexFormatter();

    SnsIndexFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignSNSIndex snsIndex = (p1 instanceof VitalSignSNSIndex) ? (VitalSignSNSIndex) p1 : null;
        if (snsIndex == null) return "NaN";
        Double result = snsIndex.getValue();
        if (result == null) return "NaN";
        // The Double is written with its sign and decimals, e.g. 1.3 becomes "1.3".
        return String.valueOf(result);
    }
}
