/*
 * Formats the PULSE_RATE result as the PulseRate cell, the first value after Index and Time in a
 * VitalSignsCsvLogger row.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignPulseRate;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PulseRateFormatter extends Lambda implements Function1 {
    public static final PulseRateFormatter INSTANCE = new PulseRateFormatter();

    PulseRateFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignPulseRate pulseRate = (p1 instanceof VitalSignPulseRate) ? (VitalSignPulseRate) p1 : null;
        // Both a null argument and a result of another type fail the cast test and become "NaN".
        if (pulseRate == null) return "NaN";
        Integer result = pulseRate.getValue();
        if (result == null) return "NaN";
        // An Integer 72 is written as "72".
        return String.valueOf(result);
    }
}
