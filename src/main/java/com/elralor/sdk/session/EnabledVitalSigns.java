/*
 * Folds a list of VitalSignTypes flags into one long with bitwise OR.
 */
package com.elralor.sdk.session;

import java.util.List;

/**
 * A set of VitalSignTypes flags.
 */
public class EnabledVitalSigns {
    private final long enabledVitalsSigns;

    public EnabledVitalSigns() {
        this.enabledVitalsSigns = 0;
    }

    public EnabledVitalSigns(List<Long> vitalSignTypes) {
        long flags = 0;
        // Flags 1 and 4 give 5. Duplicates change nothing, an empty list gives 0 like the
        // no-argument constructor, and a null element fails on unboxing.
        for (Long type : vitalSignTypes) {
            flags |= type;
        }
        this.enabledVitalsSigns = flags;
    }

    public long getEnabledVitalsSigns() {
        return enabledVitalsSigns;
    }
}
