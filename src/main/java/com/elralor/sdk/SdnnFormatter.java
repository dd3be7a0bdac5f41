/*
 * Formats the SDNN result as the SDNN cell of a VitalSignsCsvLogger row, or "NaN".
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignSDNN;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SdnnFormatter extends Lambda implements Function1 {
    public static final SdnnFormatter INSTANCE = new SdnnFormatter();

    SdnnFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignSDNN sdnn = (p1 instanceof VitalSignSDNN) ? (VitalSignSDNN) p1 : null;
        // A null argument or another result type fails the instanceof test and becomes "NaN"; an
        // Integer 50 is written as "50".
        if (sdnn == null) return "NaN";
        Integer result = sdnn.getValue();
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
