/*
 * Formats the LOW_HEMOGLOBIN_RISK result as the LowHemoglobinRisk cell of a VitalSignsCsvLogger
 * row, writing the enum as its ordinal.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.LowHemoglobinRisk;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignLowHemoglobinRisk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LowHemoglobinRiskFormatter extends Lambda implements Function1 {
    public static final LowHemoglobinRiskFormatter INSTANCE = new LowHemoglobinRiskFormatter();

    LowHemoglobinRiskFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignLowHemoglobinRisk risk = (p1 instanceof VitalSignLowHemoglobinRisk) ? (VitalSignLowHemoglobinRisk) p1 : null;
        if (risk == null) return "NaN";
        LowHemoglobinRisk value = risk.getValue();
        // Ordinals count from zero in declaration order, so the first LowHemoglobinRisk constant
        // is logged as "0" and reordering the constants changes what earlier logs meant.
        String result = value != null ? Integer.valueOf(value.ordinal()).toString() : null;
        if (result == null) return "NaN";
        return result;
    }
}
