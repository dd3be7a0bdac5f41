/*
 * Formats the HIGH_HEMOGLOBIN_A1C_RISK result as the cell under the DiabetesRisk header of a
 * VitalSignsCsvLogger row, written as an ordinal.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.HighHemoglobinA1CRisk;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignHighHemoglobinA1CRisk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HighHemoglobinA1cRiskFormatter extends Lambda implements Function1 {
    public static final HighHemoglobinA1cRiskFormatter INSTANCE = new HighHemoglobinA1cRiskFormatter();

    HighHemoglobinA1cRiskFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignHighHemoglobinA1CRisk risk = (p1 instanceof VitalSignHighHemoglobinA1CRisk) ? (VitalSignHighHemoglobinA1CRisk) p1 : null;
        if (risk == null) return "NaN";
        HighHemoglobinA1CRisk value = risk.getValue();
        // Declaration order sets the written number: the first HighHemoglobinA1CRisk constant
        // gives "0", the third gives "2", so inserting a constant shifts every later code.
        String result = value != null ? Integer.valueOf(value.ordinal()).toString() : null;
        if (result == null) return "NaN";
        return result;
    }
}
