/*
 * Kinds of PPG device a PPGSensorConfig can name; POLAR is the only one.
 */
package com.elralor.sdk.ppg_data.ppg_device;

public enum PPGDeviceType {
    POLAR
}
