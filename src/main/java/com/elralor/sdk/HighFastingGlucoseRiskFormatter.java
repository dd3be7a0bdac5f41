/*
 * Formats the HIGH_FASTING_GLUCOSE_RISK result as the HighFastingGlucoseRisk cell of a
 * VitalSignsCsvLogger row, using the enum's ordinal number.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.HighFastingGlucoseRisk;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignHighFastingGlucoseRisk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HighFastingGlucoseRiskFormatter extends Lambda implements Function1 {
    public static final HighFastingGlucoseRiskFormatter INSTANCE = new HighFastingGlucoseRiskFormatter();

    HighFastingGlucoseRiskFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignHighFastingGlucoseRisk risk = (p1 instanceof VitalSignHighFastingGlucoseRisk) ? (VitalSignHighFastingGlucoseRisk) p1 : null;
        if (risk == null) return "NaN";
        HighFastingGlucoseRisk value = risk.getValue();
        // The zero-based ordinal comes from declaration order, so the second
        // HighFastingGlucoseRisk constant is written as "1"; a null value leaves result null and
        // falls through to "NaN".
        String result = value != null ? Integer.valueOf(value.ordinal()).toString() : null;
        if (result == null) return "NaN";
        return result;
    }
}
