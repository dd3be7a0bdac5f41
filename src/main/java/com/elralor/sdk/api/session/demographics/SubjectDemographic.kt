package com.elralor.sdk.api.session.demographics

/**
 * Represents demographic information about a subject.
 *
 * @property sex The sex of the subject.
 * @property age The age of the subject.
 * @property weight The weight of the subject.
 * @property height The height of the subject.
 */
data class SubjectDemographic(
    val sex: Sex? = null,
    val age: Double? = null,
    val weight: Double? = null,
    val height: Double? = null
)
