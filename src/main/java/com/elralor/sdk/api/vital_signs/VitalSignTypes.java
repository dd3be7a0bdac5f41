/*
 * Defines one bit per vital sign as a long constant, and all() lists every constant. The fields
 * and the list are kept by hand in parallel, so a new flag needs both. Each value is a distinct
 * single bit, so flags combine with | into one mask and are tested with &. For example, PULSE_RATE
 * | OXYGEN_SATURATION is 0x5, and 0x5 & RESPIRATION_RATE is 0. VitalSignsResults keys its map by
 * these values.
 */
package com.elralor.sdk.api.vital_signs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One bit flag per vital sign. Every long field here is a flag: analytics reads them by
 * reflection.
 */
public final class VitalSignTypes {
    /**
     * PULSE_RATE is bit 0 (0x1); the highest flag, LOW_HEMOGLOBIN_RISK, is bit 34.
     */
    public static final long PULSE_RATE = 0x1L;
    public static final long RESPIRATION_RATE = 0x2L;
    public static final long OXYGEN_SATURATION = 0x4L;
    public static final long SDNN = 0x8L;
    public static final long STRESS_LEVEL = 0x10L;
    public static final long BLOOD_PRESSURE = 0x40L;
    public static final long STRESS_INDEX = 0x80L;
    public static final long MEAN_RRI = 0x100L;
    public static final long RMSSD = 0x200L;
    public static final long SD1 = 0x400L;
    public static final long SD2 = 0x800L;
    public static final long PRQ = 0x1000L;
    public static final long PNS_INDEX = 0x2000L;
    public static final long PNS_ZONE = 0x4000L;
    public static final long SNS_INDEX = 0x8000L;
    public static final long SNS_ZONE = 0x10000L;
    public static final long WELLNESS_INDEX = 0x20000L;
    public static final long WELLNESS_LEVEL = 0x40000L;
    public static final long LFHF = 0x80000L;
    public static final long HEMOGLOBIN = 0x100000L;
    public static final long HEMOGLOBIN_A1C = 0x200000L;
    public static final long HIGH_HEMOGLOBIN_A1C_RISK = 0x800000L;
    public static final long HIGH_BLOOD_PRESSURE_RISK = 0x1000000L;
    public static final long ASCVD_RISK = 0x2000000L;
    public static final long NORMALIZED_STRESS_INDEX = 0x4000000L;
    public static final long HEART_AGE = 0x10000000L;
    public static final long HIGH_TOTAL_CHOLESTEROL_RISK = 0x20000000L;
    /**
     * 0x200000000 is 2^33, above the int range, so this flag and LOW_HEMOGLOBIN_RISK (2^34) lose
     * their bit if narrowed to int.
     */
    public static final long HIGH_FASTING_GLUCOSE_RISK = 0x200000000L;
    public static final long LOW_HEMOGLOBIN_RISK = 0x400000000L;

    /**
     * Private constructor: only the static members are meant to be used.
     */
    private VitalSignTypes() {
    }

    /**
     * A new mutable list on every call, so callers may remove entries in place.
     */
    public static List<Long> all() {
        // Lists all 29 flags in declaration order. Arrays.asList alone is fixed-size and throws
        // UnsupportedOperationException on remove, hence the ArrayList copy. Calling remove with a
        // long flag boxes it and removes by value, not by index.
        return new ArrayList<>(Arrays.asList(
                PULSE_RATE,
                RESPIRATION_RATE,
                OXYGEN_SATURATION,
                SDNN,
                STRESS_LEVEL,
                BLOOD_PRESSURE,
                STRESS_INDEX,
                MEAN_RRI,
                RMSSD,
                SD1,
                SD2,
                PRQ,
                PNS_INDEX,
                PNS_ZONE,
                SNS_INDEX,
                SNS_ZONE,
                WELLNESS_INDEX,
                WELLNESS_LEVEL,
                LFHF,
                HEMOGLOBIN,
                HEMOGLOBIN_A1C,
                HIGH_HEMOGLOBIN_A1C_RISK,
                HIGH_BLOOD_PRESSURE_RISK,
                ASCVD_RISK,
                NORMALIZED_STRESS_INDEX,
                HEART_AGE,
                HIGH_TOTAL_CHOLESTEROL_RISK,
                HIGH_FASTING_GLUCOSE_RISK,
                LOW_HEMOGLOBIN_RISK));
    }
}
