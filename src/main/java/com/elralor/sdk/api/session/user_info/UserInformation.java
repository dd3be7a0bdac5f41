/*
 * Demographics for a measurement; the boxed Double and enum fields let each value be absent rather
 * than defaulting to zero.
 */
package com.elralor.sdk.api.session.user_info;

import com.elralor.sdk.api.session.demographics.Sex;

/**
 * Details of the measured person. Any field may be null when unknown.
 */
public class UserInformation {
    private final Sex sex;
    /**
     * Boxed, so unboxing a null age into a double throws NullPointerException; check for null
     * first.
     */
    private final Double age;
    private final Double weight;
    private final Double height;
    private final SmokingStatus smokingStatus;

    /**
     * Arguments are stored as given, with no range checks, so units and limits are the caller's
     * concern.
     */
    public UserInformation(Sex sex, Double age, Double weight, Double height, SmokingStatus smokingStatus) {
        this.sex = sex;
        this.age = age;
        this.weight = weight;
        this.height = height;
        this.smokingStatus = smokingStatus;
    }

    public Sex getSex() {
        return sex;
    }

    public Double getAge() {
        return age;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getHeight() {
        return height;
    }

    public SmokingStatus getSmokingStatus() {
        return smokingStatus;
    }
}
