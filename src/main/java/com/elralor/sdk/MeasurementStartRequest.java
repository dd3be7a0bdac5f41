/*
 * Bundles what the core needs to start a measurement; the id and the time-zone offset are fixed
 * when the object is created, not when they are read.
 */
package com.elralor.sdk;

import com.elralor.sdk.internal.MeasurementFolder;
import com.elralor.sdk.session.EnabledVitalSigns;

import java.util.TimeZone;
import java.util.UUID;

/**
 * One measurement start as the core receives it: a new measurement id and the local time zone's
 * offset at the start.
 */
public final class MeasurementStartRequest {
    private final MeasurementFolder measurementFolder;
    private final EnabledVitalSigns enabledVitalSigns;
    /**
     * A new random UUID string per instance, so building two requests for one measurement gives
     * two different ids.
     */
    private final Measurement measurement = new Measurement(UUID.randomUUID().toString());
    /**
     * The offset includes any daylight saving in force at construction; for a zone two hours ahead
     * of UTC it is 7200000.
     */
    private final TimeZoneOffset timeZone = new TimeZoneOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis()));

    public MeasurementStartRequest(MeasurementFolder measurementFolder, EnabledVitalSigns enabledVitalSigns) {
        this.measurementFolder = measurementFolder;
        this.enabledVitalSigns = enabledVitalSigns;
    }

    /**
     * Null when the measurement records nothing.
     */
    public MeasurementFolder getMeasurementFolder() {
        return measurementFolder;
    }

    public EnabledVitalSigns getEnabledVitalSigns() {
        return enabledVitalSigns;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public TimeZoneOffset getTimeZone() {
        return timeZone;
    }

    public static final class Measurement {
        private final String guid;

        /**
         * Package-private, so code outside this package cannot create one.
         */
        Measurement(String guid) {
            this.guid = guid;
        }

        public String getGuid() {
            return guid;
        }
    }

    public static final class TimeZoneOffset {
        private final long offset;

        /**
         * The int offset from TimeZone is widened to long here.
         */
        TimeZoneOffset(long offset) {
            this.offset = offset;
        }

        /**
         * Milliseconds ahead of UTC.
         */
        public long getOffset() {
            return offset;
        }
    }
}
