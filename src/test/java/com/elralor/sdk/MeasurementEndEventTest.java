/*
 * Checks the JSON of a measurement-end analytics event in its two forms. A success lists every
 * vital-sign type as present or absent, with confidences where they exist. A failure carries only
 * the error and the duration fields. The results hold pulse rate 72 with HIGH confidence, SDNN 40
 * with a null confidence and oxygen saturation 98, with a measured duration of 29500 and a
 * requested one of 30.
 */
package com.elralor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.api.vital_signs.ConfidenceLevel;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignConfidence;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignOxygenSaturation;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignPulseRate;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignSDNN;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import kotlinx.serialization.json.JsonObject;

public class MeasurementEndEventTest {

    @Test
    public void describesTheResultsOrOnlyTheError() {
        Map<Long, VitalSign> values = new HashMap<>();
        values.put(VitalSignTypes.PULSE_RATE, new VitalSignPulseRate(72, new VitalSignConfidence(ConfidenceLevel.HIGH)));
        values.put(VitalSignTypes.SDNN, new VitalSignSDNN(40, null));
        values.put(VitalSignTypes.OXYGEN_SATURATION, new VitalSignOxygenSaturation(98));
        VitalSignsResults results = new VitalSignsResults(29500, values);

        // The arguments are results, activationId, error code (null for a success), device info
        // and requested duration, as the two events' keys show.
        MeasurementEndEvent ok = new MeasurementEndEvent(results, "activation-1", null, new PPGDeviceInfo("A1B2C3D4", "3.1.0"), 30L);
        assertEquals(MeasurementType.MEASUREMENT_END, ok.getType());
        JsonObject json = ok.getJson();
        // toString gives JSON text, so strings keep their quotes while numbers and booleans have
        // none.
        assertEquals("\"activation-1\"", json.get("activationId").toString());
        assertEquals("29500", json.get("measurementDuration").toString());
        assertEquals("30", json.get("measurementRequestedDuration").toString());
        assertEquals("\"3.1.0\"", json.get("ppgDeviceFirmware").toString());
        assertFalse(json.containsKey("error"));
        assertEquals("true", json.get("pulseRate").toString());
        assertEquals("true", json.get("sdnn").toString());
        assertEquals("true", json.get("oxygenSaturation").toString());
        // Absent types still get a key, with the value false.
        assertEquals("false", json.get("respirationRate").toString());
        assertEquals("false", json.get("lowHemoglobinRisk").toString());
        // The confidence level is written as a lowercase string.
        assertEquals("\"high\"", json.get("pulseRateConfidence").toString());
        // Only present vital signs of a confidence-carrying type with a confidence get a key.
        assertFalse(json.containsKey("sdnnConfidence"));
        assertFalse(json.containsKey("oxygenSaturationConfidence"));
        assertFalse(json.containsKey("respirationRateConfidence"));

        JsonObject failed = new MeasurementEndEvent(results, null, 2001, null, null).getJson();
        assertEquals("2001", failed.get("error").toString());
        assertEquals("29500", failed.get("measurementDuration").toString());
        assertEquals("null", failed.get("activationId").toString());
        assertEquals("null", failed.get("measurementRequestedDuration").toString());
        assertFalse(failed.containsKey("pulseRate"));
        assertFalse(failed.containsKey("pulseRateConfidence"));
        assertFalse(failed.containsKey("ppgDeviceFirmware"));
        // Four keys: error, measurementDuration, activationId and measurementRequestedDuration.
        // The last two stay as JSON null instead of being dropped, unlike ppgDeviceFirmware.
        assertEquals(4, failed.size());
    }
}
