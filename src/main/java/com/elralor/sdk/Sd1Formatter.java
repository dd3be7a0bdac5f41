/*
 * Formats the SD1 result as the SD1 cell of a VitalSignsCsvLogger row, or "NaN".
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignSD1;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class Sd1Formatter extends Lambda implements Function1 {
    public static final Sd1Formatter INSTANCE = new Sd1Formatter();

    Sd1Formatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignSD1 sd1 = (p1 instanceof VitalSignSD1) ? (VitalSignSD1) p1 : null;
        if (sd1 == null) return "NaN";
        Integer result = sd1.getValue();
        // A wrapper holding no value is written like a missing result; an Integer 30 is written as
        // "30".
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
