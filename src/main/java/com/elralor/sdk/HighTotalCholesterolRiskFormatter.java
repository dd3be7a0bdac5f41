/*
 * Formats the HIGH_TOTAL_CHOLESTEROL_RISK result as the HighTotalCholesterolRisk cell, the last
 * column of a VitalSignsCsvLogger row, written as an ordinal.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.HighTotalCholesterolRisk;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignHighTotalCholesterolRisk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HighTotalCholesterolRiskFormatter extends Lambda implements Function1 {
    public static final HighTotalCholesterolRiskFormatter INSTANCE = new HighTotalCholesterolRiskFormatter();

    HighTotalCholesterolRiskFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignHighTotalCholesterolRisk risk = (p1 instanceof VitalSignHighTotalCholesterolRisk) ? (VitalSignHighTotalCholesterolRisk) p1 : null;
        if (risk == null) return "NaN";
        HighTotalCholesterolRisk value = risk.getValue();
        // A non-null enum becomes its zero-based ordinal as text, so the first
        // HighTotalCholesterolRisk constant is "0"; a null enum leaves result null for the "NaN"
        // check below.
        String result = value != null ? Integer.valueOf(value.ordinal()).toString() : null;
        if (result == null) return "NaN";
        return result;
    }
}
