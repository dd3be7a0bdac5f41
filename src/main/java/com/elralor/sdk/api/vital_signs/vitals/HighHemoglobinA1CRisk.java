/*
 * Three grades; LOW logs as 0, MEDIUM as 1, HIGH as 2.
 */
package com.elralor.sdk.api.vital_signs.vitals;

/**
 * The CSV log writes the ordinal, so the declaration order is the logged value.
 */
public enum HighHemoglobinA1CRisk {
    LOW, MEDIUM, HIGH
}
