/*
 * Formats the BLOOD_PRESSURE result as two comma-separated cells that fill the BloodPressureSYS
 * and BloodPressureDIA columns of a VitalSignsCsvLogger row.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignBloodPressure;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BloodPressureFormatter extends Lambda implements Function1 {
    public static final BloodPressureFormatter INSTANCE = new BloodPressureFormatter();

    BloodPressureFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignBloodPressure bp = (p1 instanceof VitalSignBloodPressure) ? (VitalSignBloodPressure) p1 : null;
        // The fallback spans two cells so every column after it stays aligned with the header.
        if (bp == null) return "NaN,NaN";
        // Systolic and diastolic values are joined by a comma, e.g. 120 and 80 give "120,80".
        return bp.getValue().getSystolic() + "," + bp.getValue().getDiastolic();
    }
}
