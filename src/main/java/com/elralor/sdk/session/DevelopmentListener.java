/*
 * One callback for each kind of development data, each taking a single object. The tests' Events
 * implements it and appends every argument, in arrival order, to one shared list.
 */
package com.elralor.sdk.session;

import com.elralor.sdk.api.fall_detection.ActivityLevelData;
import com.elralor.sdk.internal.MeasurementInfo;
import com.elralor.sdk.processing.AmbienceData;
import com.elralor.sdk.processing.PAIData;
import com.elralor.sdk.processing.SNRData;

/**
 * Development data of a dev-mode session; given in the options under "developmentListener".
 */
public interface DevelopmentListener {
    void onMeasurementStart(MeasurementInfo measurementInfo);

    void onSnrData(SNRData snrData);

    void onPaiData(PAIData paiData);

    void onAmbienceData(AmbienceData ambienceData);

    void onActivityLevel(ActivityLevelData activityLevelData);
}
