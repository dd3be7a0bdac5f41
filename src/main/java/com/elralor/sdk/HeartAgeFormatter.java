/*
 * Formats the HEART_AGE result as the HeartAge cell of a VitalSignsCsvLogger row, or "NaN" when
 * the result is missing.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignHeartAge;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HeartAgeFormatter extends Lambda implements Function1 {
    public static final HeartAgeFormatter INSTANCE = new HeartAgeFormatter();

    HeartAgeFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignHeartAge heartAge = (p1 instanceof VitalSignHeartAge) ? (VitalSignHeartAge) p1 : null;
        if (heartAge == null) return "NaN";
        Integer result = heartAge.getValue();
        // A result whose inner value is null is written the same way as a missing result; an
        // Integer 45 becomes "45".
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
