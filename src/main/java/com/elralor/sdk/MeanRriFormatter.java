/*
 * Formats the MEAN_RRI result as the MeanRRI cell of a VitalSignsCsvLogger row, or "NaN".
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignMeanRRI;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MeanRriFormatter extends Lambda implements Function1 {
    public static final MeanRriFormatter INSTANCE = new MeanRriFormatter();

    MeanRriFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignMeanRRI meanRRI = (p1 instanceof VitalSignMeanRRI) ? (VitalSignMeanRRI) p1 : null;
        // A null argument or one of another vital-sign type fails the instanceof test and ends
        // here; an Integer 850 becomes "850".
        if (meanRRI == null) return "NaN";
        Integer result = meanRRI.getValue();
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
