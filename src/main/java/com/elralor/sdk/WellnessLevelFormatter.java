/*
 * Formats the WELLNESS_LEVEL result as the WellnessLevel cell of a VitalSignsCsvLogger row,
 * writing the level as its enum ordinal.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignWellnessLevel;
import com.elralor.sdk.api.vital_signs.vitals.WellnessLevel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class WellnessLevelFormatter extends Lambda implements Function1 {
    public static final WellnessLevelFormatter INSTANCE = new WellnessLevelFormatter();

    WellnessLevelFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignWellnessLevel wellnessLevel = (p1 instanceof VitalSignWellnessLevel) ? (VitalSignWellnessLevel) p1 : null;
        if (wellnessLevel == null) return "NaN";
        WellnessLevel level = wellnessLevel.getValue();
        // Ordinals follow WellnessLevel's declaration order starting at zero, so the first level
        // is "0", and reordering the constants changes the logged numbers; a null level leaves
        // result null for the "NaN" check below.
        String result = level != null ? Integer.valueOf(level.ordinal()).toString() : null;
        if (result == null) return "NaN";
        return result;
    }
}
