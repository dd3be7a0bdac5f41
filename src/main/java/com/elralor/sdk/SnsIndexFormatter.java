package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignSNSIndex;

final class SnsIndexFormatter extends ArityFunction implements ResultCallback {
    public static final SnsIndexFormatter INSTANCE = new SnsIndexFormatter();

    SnsIndexFormatter() {
        super(1);
    }

    /**
     * A Double keeps its decimal point, e.g. 3.0 prints "3.0". A null or mismatched input gives
     * "NaN".
     */
    @Override
    public final String invoke(Object p1) {
        VitalSignSNSIndex snsIndex = (p1 instanceof VitalSignSNSIndex) ? (VitalSignSNSIndex) p1 : null;
        if (snsIndex == null) return "NaN";
        Double result = snsIndex.getValue();
        if (result == null) return "NaN";
        return String.valueOf(result);
    }
}
