/*
 * Systolic and diastolic readings as ints, the value type of VitalSignBloodPressure; units are not
 * recorded here.
 */
package com.elralor.sdk.api.vital_signs.vitals;

public class BloodPressure {
    private final int systolic;
    private final int diastolic;

    public BloodPressure(int systolic, int diastolic) {
        this.systolic = systolic;
        this.diastolic = diastolic;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }
}
