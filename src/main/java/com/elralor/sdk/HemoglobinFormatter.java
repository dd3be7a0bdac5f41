package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignHemoglobin;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HemoglobinFormatter extends Lambda implements Function1 {
    public static final HemoglobinFormatter INSTANCE = new HemoglobinFormatter();

    HemoglobinFormatter() {
        super(1);
    }

    /**
     * A Double keeps its decimal, e.g. 14.0 prints "14.0". A null or mismatched argument, or a
     * null value, gives "NaN".
     */
    @Override
    public final String invoke(Object p1) {
        VitalSignHemoglobin hemoglobin = (p1 instanceof VitalSignHemoglobin) ? (VitalSignHemoglobin) p1 : null;
        if (hemoglobin == null) return "NaN";
        Double result = hemoglobin.getValue();
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
