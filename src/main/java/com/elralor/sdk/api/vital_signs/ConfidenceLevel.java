/*
 * Three grades held by VitalSignConfidence, ordered LOW to HIGH.
 */
package com.elralor.sdk.api.vital_signs;

/**
 * The lower-case constant names are the values analytics reports.
 */
public enum ConfidenceLevel {
    LOW, MEDIUM, HIGH
}
