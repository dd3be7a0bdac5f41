/*
 * Turns upper-case, underscore-separated field names into camel-case keys.
 */
package com.elralor.sdk;

import java.util.Locale;

public final class VitalSignNames {
    private VitalSignNames() {
    }

    /**
     * A VitalSignTypes field name as a JSON key, e.g. "HEMOGLOBIN_A1C" gives "hemoglobinA1c".
     */
    public static String toKey(String fieldName) {
        StringBuilder key = new StringBuilder();
        for (String word : fieldName.toLowerCase(Locale.ROOT).split("_")) {
            // The first word stays lower case and each later word gets an upper-case first letter,
            // so "PNS_ZONE" gives "pnsZone".
            key.append(key.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return key.toString();
    }
}
