/*
 * Callbacks for each live vital sign and for the final results.
 */
package com.elralor.sdk.api.vital_signs;

public interface VitalSignsListener {
    void onVitalSign(VitalSign vitalSign);

    void onFinalResults(VitalSignsResults finalResults);
}
