/*
 * Formats the result looked up under ASCVD_RISK as the ASCVDRisk cell of each VitalSignsCsvLogger
 * row, writing "NaN" when nothing usable is present.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignASCVDRisk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AscvdRiskFormatter extends Lambda implements Function1 {
    public static final AscvdRiskFormatter INSTANCE = new AscvdRiskFormatter();

    AscvdRiskFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignASCVDRisk risk = (p1 instanceof VitalSignASCVDRisk) ? (VitalSignASCVDRisk) p1 : null;
        // A null or differently typed argument fails the instanceof test above and lands here; a
        // stored value of 7.5 is written as "7.5".
        if (risk == null) return "NaN";
        Double result = risk.getValue();
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
