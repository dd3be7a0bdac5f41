/*
 * Implementations get the logs folder in start, each set of results in log, and finish in stop.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.VitalSignsResults;

/**
 * Logs the vital signs of one measurement into a folder.
 */
public interface VitalSignsLogger {
    void start(String logsPath);

    void log(VitalSignsResults vitalSigns);

    void stop();
}
