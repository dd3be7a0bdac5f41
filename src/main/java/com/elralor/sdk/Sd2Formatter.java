/*
 * Formats the SD2 result as the SD2 cell of a VitalSignsCsvLogger row, or "NaN".
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignSD2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class Sd2Formatter extends Lambda implements Function1 {
    public static final Sd2Formatter INSTANCE = new Sd2Formatter();

    Sd2Formatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignSD2 sd2 = (p1 instanceof VitalSignSD2) ? (VitalSignSD2) p1 : null;
        if (sd2 == null) return "NaN";
        Integer result = sd2.getValue();
        // A wrapper holding no value is written like a missing result; an Integer 60 is written as
        // "60".
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
