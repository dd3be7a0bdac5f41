/*
 * The warning kind of AlertData; it adds no state, so a warning differs from an error only by its
 * class.
 */
package com.elralor.sdk.api.alerts;

import java.util.Map;

public class WarningData extends AlertData {
    public WarningData(String domain, int code) {
        super(domain, code);
    }

    /**
     * The extra entries, such as the "internalCode" of a remapped alert, are not kept.
     */
    public WarningData(String domain, int code, Map extra) {
        super(domain, code);
    }
}
