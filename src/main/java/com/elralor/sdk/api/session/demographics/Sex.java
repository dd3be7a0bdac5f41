/*
 * Two values; reordering them changes the gender the core receives.
 */
package com.elralor.sdk.api.session.demographics;

/**
 * The ordinal is what the core receives as gender.
 */
public enum Sex {
    MALE, FEMALE
}
