/*
 * Formats the HIGH_BLOOD_PRESSURE_RISK result as the HypertensionRisk cell of a
 * VitalSignsCsvLogger row, writing the enum's ordinal instead of its name.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.HighBloodPressureRisk;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignHighBloodPressureRisk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HighBloodPressureRiskFormatter extends Lambda implements Function1 {
    public static final HighBloodPressureRiskFormatter INSTANCE = new HighBloodPressureRiskFormatter();

    HighBloodPressureRiskFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignHighBloodPressureRisk risk = (p1 instanceof VitalSignHighBloodPressureRisk) ? (VitalSignHighBloodPressureRisk) p1 : null;
        if (risk == null) return "NaN";
        HighBloodPressureRisk value = risk.getValue();
        // The ordinal is the constant's zero-based declaration position, so the first constant is
        // logged as "0", and reordering HighBloodPressureRisk's constants changes the numbers in
        // older and newer logs.
        String result = value != null ? Integer.valueOf(value.ordinal()).toString() : null;
        if (result == null) return "NaN";
        return result;
    }
}
