/*
 * Formats the LFHF result as the LFHF cell of a VitalSignsCsvLogger row, or "NaN" when it is
 * absent.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.vitals.VitalSignLFHF;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LfhfFormatter extends Lambda implements Function1 {
    public static final LfhfFormatter INSTANCE = new LfhfFormatter();

    LfhfFormatter() {
        super(1);
    }

    @Override
    public final String invoke(Object p1) {
        VitalSignLFHF lfhf = (p1 instanceof VitalSignLFHF) ? (VitalSignLFHF) p1 : null;
        if (lfhf == null) return "NaN";
        Double result = lfhf.getValue();
        if (result == null) return "NaN";
        // A Double keeps its decimal form here, e.g. 1.25 is written as "1.25".
        return String.valueOf(result);
    }
}
