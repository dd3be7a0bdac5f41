/*
 * Formats the RMSSD result as the RMSSD cell of a VitalSignsCsvLogger row, or "NaN".
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignRMSSD;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RmssdFormatter extends Lambda implements Function1 {
    public static final RmssdFormatter INSTANCE = new RmssdFormatter();

    RmssdFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignRMSSD rmssd = (p1 instanceof VitalSignRMSSD) ? (VitalSignRMSSD) p1 : null;
        if (rmssd == null) return "NaN";
        Integer result = rmssd.getValue();
        // A null inner value is logged like a missing result; an Integer 40 becomes "40".
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
