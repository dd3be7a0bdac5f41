package com.elralor.sdk;

public enum MeasurementLocation {
    FACE, FINGER;

    /**
     * The constant's name in lower case; for example, FACE gives "face".
     */
    public String getName() {
        return name().toLowerCase();
    }
}
