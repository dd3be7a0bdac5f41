package com.elralor.sdk;

import com.elralor.sdk.api.vital_signs.VitalSignTypes;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.session.MeasurementMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Writes vital signs data to a CSV file.
 *
 * The output file includes the following information in each row:
 * - Index
 * - Timestamp
 * - PulseRate
 * - RespirationRate
 * - OxygenSaturation
 * - SDNN
 * - StressLevel
 * - StressIndex
 * - BloodPressureSYS
 * - BloodPressureDIA
 * - MeanRRI
 * - RMSSD
 * - SD1
 * - SD2
 * - PRQ
 * - PNSIndex
 * - PNSZone
 * - SNSIndex
 * - SNSZone
 * - WellnessIndex
 * - WellnessLevel
 * - LFHF
 * - Hemoglobin
 * - HemoglobinA1C
 * - DiabetesRisk
 * - HypertensionRisk
 * - ASCVDRisk
 * - NormalizedStressIndex
 * - HeartAge
 * - LowHemoglobinRisk
 * - HighFastingGlucoseRisk
 * - HighTotalCholesterolRisk
 *
 * Example of the output CSV format:
 * ```
 * Index,Time,PulseRate,RespirationRate,OxygenSaturation,SDNN,StressLevel,StressIndex,BloodPressureSYS,BloodPressureDIA,MeanRRI,RMSSD,SD1,SD2,PRQ,PNSIndex,PNSZone,SNSIndex,SNSZone,WellnessIndex,WellnessLevel,LFHF,Hemoglobin,HemoglobinA1C,DiabetesRisk,HypertensionRisk,ASCVDRisk,NormalizedStressIndex,HeartAge,LowHemoglobinRisk,HighFastingGlucoseRisk,HighTotalCholesterolRisk
 * ...
 * ```
 *
 * The CSV file is named in the following format:
 * ```
 * VitalSignsLog_Android_<version>(<number>)_<RPPG|PPG>_<timestamp>.csv
 * ```
 * <timestamp> -- yyyy-MM-dd_HH-mm-ss
 */
public final class VitalSignsCsvLogger implements VitalSignsLogger {

    /**
     * Builds the shared flag-to-formatter table. The private constructor leaves Companion as the
     * only instance.
     */
    public static final class FormatterRegistry {
        private FormatterRegistry() {}

        /**
         * Insertion order is the CSV column order, because LinkedHashMap iterates in that order.
         * STRESS_INDEX goes before BLOOD_PRESSURE, and the last three entries are also out of flag
         * order. Each key is the flag passed to getResult. Some flags exceed the int range, so the
         * keys are Long.
         */
        private Map<Long, Function1> buildFormatters() {
            Map<Long, Function1> map = new LinkedHashMap<>();

            map.put(VitalSignTypes.PULSE_RATE, PulseRateFormatter.INSTANCE);
            map.put(VitalSignTypes.RESPIRATION_RATE, RespirationRateFormatter.INSTANCE);
            map.put(VitalSignTypes.OXYGEN_SATURATION, OxygenSaturationFormatter.INSTANCE);
            map.put(VitalSignTypes.SDNN, SdnnFormatter.INSTANCE);
            map.put(VitalSignTypes.STRESS_LEVEL, StressLevelFormatter.INSTANCE);
            map.put(VitalSignTypes.STRESS_INDEX, StressIndexFormatter.INSTANCE);
            // This entry emits two comma-joined values, filling both the BloodPressureSYS and
            // BloodPressureDIA columns.
            map.put(VitalSignTypes.BLOOD_PRESSURE, BloodPressureFormatter.INSTANCE);
            map.put(VitalSignTypes.MEAN_RRI, MeanRriFormatter.INSTANCE);
            map.put(VitalSignTypes.RMSSD, RmssdFormatter.INSTANCE);
            map.put(VitalSignTypes.SD1, Sd1Formatter.INSTANCE);
            map.put(VitalSignTypes.SD2, Sd2Formatter.INSTANCE);
            map.put(VitalSignTypes.PRQ, PrqFormatter.INSTANCE);
            map.put(VitalSignTypes.PNS_INDEX, PnsIndexFormatter.INSTANCE);
            map.put(VitalSignTypes.PNS_ZONE, PnsZoneFormatter.INSTANCE);
            map.put(VitalSignTypes.SNS_INDEX, SnsIndexFormatter.INSTANCE);
            map.put(VitalSignTypes.SNS_ZONE, SnsZoneFormatter.INSTANCE);
            map.put(VitalSignTypes.WELLNESS_INDEX, WellnessIndexFormatter.INSTANCE);
            map.put(VitalSignTypes.WELLNESS_LEVEL, WellnessLevelFormatter.INSTANCE);
            map.put(VitalSignTypes.LFHF, LfhfFormatter.INSTANCE);
            map.put(VitalSignTypes.HEMOGLOBIN, HemoglobinFormatter.INSTANCE);
            map.put(VitalSignTypes.HEMOGLOBIN_A1C, HemoglobinA1cFormatter.INSTANCE);
            map.put(VitalSignTypes.HIGH_HEMOGLOBIN_A1C_RISK, HighHemoglobinA1cRiskFormatter.INSTANCE);
            map.put(VitalSignTypes.HIGH_BLOOD_PRESSURE_RISK, HighBloodPressureRiskFormatter.INSTANCE);
            map.put(VitalSignTypes.ASCVD_RISK, AscvdRiskFormatter.INSTANCE);
            map.put(VitalSignTypes.NORMALIZED_STRESS_INDEX, NormalizedStressIndexFormatter.INSTANCE);
            map.put(VitalSignTypes.HEART_AGE, HeartAgeFormatter.INSTANCE);
            map.put(VitalSignTypes.LOW_HEMOGLOBIN_RISK, LowHemoglobinRiskFormatter.INSTANCE);
            map.put(VitalSignTypes.HIGH_FASTING_GLUCOSE_RISK, HighFastingGlucoseRiskFormatter.INSTANCE);
            map.put(VitalSignTypes.HIGH_TOTAL_CHOLESTEROL_RISK, HighTotalCholesterolRiskFormatter.INSTANCE);

            return map;
        }

        public static Map<Long, Function1> formattersOf(FormatterRegistry registry) {
            return registry.buildFormatters();
        }
    }

    public static final FormatterRegistry Companion = new FormatterRegistry();

    private final MeasurementMode measurementMode;

    /**
     * Null before the first start() and after stop(); log() appends nothing while it is null.
     */
    private StringBuilder buffer;
    private String logsPath;
    /**
     * Written in the Index column; start() resets it to 0.
     */
    private int rowIndex;

    /**
     * Built once at class load and shared by every logger instance.
     */
    private static final Map<Long, Function1> fieldFormatters = FormatterRegistry.formattersOf(Companion);


    /**
     * Constructs a VitalSignsCsvLogger.
     *
     * @param measurementMode the mode of measurement
     */
    public VitalSignsCsvLogger(MeasurementMode measurementMode) {
        this.measurementMode = measurementMode;
    }

    @Override
    public void start(final String logsPath) {
        // Only the header is built in memory here; nothing touches the disk until stop().
        this.logsPath = logsPath;

        final File logDir = new File(logsPath);

        // mkdirs() runs only when the directory is missing. If it fails, clearing logsPath makes
        // stop() return without writing.
        if (!(logDir.exists() || logDir.mkdirs())) {
            this.logsPath = null;
            return;
        }

        // Header
        buffer = new StringBuilder();
        // No trailing newline here: each row in log() starts with "\n", so the buffer never ends
        // with a blank line.
        buffer.append("Index,Time"); // header
        buffer.append(",PulseRate");
        buffer.append(",RespirationRate");
        buffer.append(",OxygenSaturation");
        buffer.append(",SDNN");
        buffer.append(",StressLevel");
        buffer.append(",StressIndex");
        buffer.append(",BloodPressureSYS");
        buffer.append(",BloodPressureDIA");
        buffer.append(",MeanRRI");
        buffer.append(",RMSSD");
        buffer.append(",SD1");
        buffer.append(",SD2");
        buffer.append(",PRQ");
        buffer.append(",PNSIndex");
        buffer.append(",PNSZone");
        buffer.append(",SNSIndex");
        buffer.append(",SNSZone");
        buffer.append(",WellnessIndex");
        buffer.append(",WellnessLevel");
        buffer.append(",LFHF");
        buffer.append(",Hemoglobin");
        buffer.append(",HemoglobinA1C");
        buffer.append(",DiabetesRisk"); //High HbA1C risk
        buffer.append(",HypertensionRisk"); //High Blood Pressure risk
        buffer.append(",ASCVDRisk");
        buffer.append(",NormalizedStressIndex");
        buffer.append(",HeartAge");
        buffer.append(",LowHemoglobinRisk");
        buffer.append(",HighFastingGlucoseRisk");
        buffer.append(",HighTotalCholesterolRisk");

        // The first logged row gets Index 0.
        rowIndex = 0;
    }

    @Override
    public void log(final VitalSignsResults vitalSigns) {
        // SSSSS zero-pads milliseconds to five digits, e.g. 45 ms prints as "00045". A new
        // formatter per call means no SimpleDateFormat instance is shared between calls.
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSS", Locale.US).format(new Date());

        if (buffer != null) buffer.append("\n").append(rowIndex).append(",").append(time).append(",");
        if (buffer != null) {
            for (final Map.Entry<Long, Function1> entry : fieldFormatters.entrySet()) {
                long flag = entry.getKey();
                Function1 formatter = entry.getValue();
                // Every formatter turns a null or mismatched result into "NaN", so each entry
                // fills at least one column.
                String value = (String) formatter.invoke(vitalSigns.getResult(flag));
                buffer.append(value).append(",");
            }
        }

        // Remove trailing Comma from the last column.
        if (buffer != null && buffer.deleteCharAt(buffer.length() - 1) != null) {
            // deleteCharAt returns the builder itself, never null, so the index advances for every
            // row appended.
            rowIndex++;
        }
    }

    @Override
    public void stop() {
        // The whole buffer is written in one go and then dropped, whether or not the write
        // succeeded. Later log() calls do nothing until start() runs again.
        if ( logsPath == null || buffer == null) return;

        try {
            // Example name: VitalSignsLog_Android_5.9.3(1)_RPPG_<yyyy-MM-dd_HH-mm-ss>.csv. Every
            // mode other than FACE is labelled PPG.
            final String fileName = String.format(
                    Locale.US,
                    "VitalSignsLog_Android_%s(%d)_%s_%s.csv",
                    "5.9.3",
                    1,
                    this.measurementMode == MeasurementMode.FACE ? "RPPG" : "PPG",
                    new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date())
            );

            File logFile = new File(logsPath + File.separator + fileName);

            // createNewFile returns false when that name already exists, e.g. two logs stopped
            // into one directory in the same second: the later one gets a numbered name.
            for (int n = 1; !logFile.createNewFile(); n++) {
                logFile = new File(logsPath + File.separator + fileName.replace(".csv", "_" + n + ".csv"));
            }

            try (final FileWriter writer = new FileWriter(logFile)) {
                writer.write(buffer.toString());
            } catch (IOException e) {
                // Write failures are ignored; the buffered log is dropped
            }
        } catch (IOException e) {
            // File creation failures are ignored; the buffered log is dropped
        } finally {
            buffer = null;
        }
    }
}
