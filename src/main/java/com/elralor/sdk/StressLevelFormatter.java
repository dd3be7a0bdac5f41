/*
 * Formats the STRESS_LEVEL result as the StressLevel cell of a VitalSignsCsvLogger row, writing
 * the level as its enum ordinal.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.StressLevel;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignStressLevel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StressLevelFormatter extends Lambda implements Function1 {
    public static final StressLevelFormatter INSTANCE = new StressLevelFormatter();

    StressLevelFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignStressLevel stressLevel = (p1 instanceof VitalSignStressLevel) ? (VitalSignStressLevel) p1 : null;
        if (stressLevel == null) return "NaN";
        StressLevel stress = stressLevel.getValue();
        // Ordinals are zero-based in StressLevel's declaration order, so the first level is logged
        // as "0" and the third as "2"; a null level leaves result null for the "NaN" check below.
        String result = stress != null ? Integer.valueOf(stress.ordinal()).toString() : null;
        if (result == null) return "NaN";
        return result;
    }
}
