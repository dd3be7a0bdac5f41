/*
 * Checks VitalSignsCsvLogger end to end in a temporary folder. start creates one CSV file in a
 * folder that does not yet exist, each log before stop appends one row, and a log after stop adds
 * nothing. Cells are found by header name, so the test does not depend on column order. The first
 * row carries the supplied values and NaN for vitals not supplied. The empty result gives NaN in
 * every column from index 2 on.
 */
package com.elralor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.api.vital_signs.vitals.BloodPressure;
import com.elralor.sdk.api.vital_signs.vitals.LowHemoglobinRisk;
import com.elralor.sdk.api.vital_signs.vitals.StressLevel;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignBloodPressure;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignLowHemoglobinRisk;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignPulseRate;
import com.elralor.sdk.api.vital_signs.vitals.VitalSignStressLevel;
import com.elralor.sdk.session.MeasurementMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VitalSignsCsvLoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheHeaderAndOneFullRowPerLog() throws Exception {
        // Not created here, so start has to create the directory itself.
        File logs = new File(folder.getRoot(), "measurement");
        VitalSignsCsvLogger logger = new VitalSignsCsvLogger(MeasurementMode.FACE);
        Map<Long, VitalSign> values = new HashMap<>();
        values.put(VitalSignTypes.PULSE_RATE, new VitalSignPulseRate(72, null));
        values.put(VitalSignTypes.BLOOD_PRESSURE, new VitalSignBloodPressure(new BloodPressure(120, 80)));
        values.put(VitalSignTypes.STRESS_LEVEL, new VitalSignStressLevel(StressLevel.HIGH));
        values.put(VitalSignTypes.LOW_HEMOGLOBIN_RISK, new VitalSignLowHemoglobinRisk(LowHemoglobinRisk.MEDIUM));

        // start receives the folder path, not a file path; the file name is chosen by the logger.
        logger.start(logs.getPath());
        logger.log(new VitalSignsResults(1000, values));
        logger.log(new VitalSignsResults(2000, new HashMap<>()));
        logger.stop();
        // Logged after stop, so the file must still hold exactly two data rows.
        logger.log(new VitalSignsResults(3000, values));

        File[] files = logs.listFiles();
        assertEquals(1, files.length);
        // The name must match a fixed prefix, then RPPG for face mode, then digit groups for the
        // creation time; the file name is passed as the failure message.
        assertTrue(files[0].getName(), files[0].getName().matches("VitalSignsLog_Android_5\\.9\\.3\\(1\\)_RPPG_\\d{4}(-\\d\\d){2}_\\d\\d(-\\d\\d){2}\\.csv"));
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(3, lines.size());
        List<String> header = Arrays.asList(lines.get(0).split(","));
        // Limit -1 keeps trailing empty fields, so a blank last cell still counts toward the
        // length check.
        String[] first = lines.get(1).split(",", -1);
        String[] second = lines.get(2).split(",", -1);
        assertEquals(header.size(), first.length);
        assertEquals(header.size(), second.length);
        // Column 0 numbers the data rows from 0.
        assertEquals("0", first[0]);
        assertEquals("1", second[0]);
        assertEquals("72", first[header.indexOf("PulseRate")]);
        assertEquals("120", first[header.indexOf("BloodPressureSYS")]);
        assertEquals("80", first[header.indexOf("BloodPressureDIA")]);
        // Enum levels are written as numbers: HIGH as 2, MEDIUM as 1.
        assertEquals("2", first[header.indexOf("StressLevel")]);
        assertEquals("1", first[header.indexOf("LowHemoglobinRisk")]);
        // HeartAge was not supplied, so its cell holds NaN.
        assertEquals("NaN", first[header.indexOf("HeartAge")]);
        // Columns 0 and 1 are left out; each NaN failure names its header.
        for (int column = 2; column < second.length; column++) {
            assertEquals(header.get(column), "NaN", second[column]);
        }
    }
}
