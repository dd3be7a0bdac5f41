/*
 * Gives Java access to a native measurement engine by holding the handle returned from native init
 * and forwarding each call to the matching native function. The constructor flattens the config
 * lists into typed arrays and the user information into primitives, with -1 marking absent values.
 * A measurement runs startMeasurement, then processImage, processPPGData and pollMessage, then
 * stopMeasurement. terminateCore and terminate end the engine, and only terminate clears the
 * handle. Working calls throw INTERNAL 80001 once the handle is 0, while both terminate calls just
 * return.
 */
package com.elralor.sdk.processing;

import android.content.Context;
import android.graphics.Bitmap;

import com.elralor.sdk.SDKDriver;
import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.session.user_info.UserInformation;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.frames.camera.CameraConfig;
import com.elralor.sdk.DriverSettings;
import com.elralor.sdk.MeasurementStartRequest;
import com.elralor.sdk.logging.SessionFolder;
import com.elralor.sdk.MeasurementImage;
import com.elralor.sdk.PPGDataChunk;
import com.elralor.sdk.ppg_data.AccelerometerConfig;
import com.elralor.sdk.ppg_data.GyroscopeConfig;
import com.elralor.sdk.ppg_data.ppg_device.PPGSensorConfig;
import com.elralor.sdk.MeasurementLocation;
import com.elralor.sdk.session.EnabledVitalSigns;
import com.elralor.sdk.SdkUtils;

import java.io.File;
import java.util.List;

class SDKDriverImpl implements SDKDriver {

    /**
     * 0 means there is no engine to call; it is set by terminate and also results if init returns
     * 0. It is not final because terminate clears it.
     */
    private long nativeHandle;
    /**
     * The raw lists are cast to their element types in the constructor and in
     * createMeasurementFolders, so their elements must be of those types.
     */
    private final List cameraConfigs;
    private final List ppgConfigs;
    private final List accelerometerConfigs;
    private final List gyroscopeConfigs;
    /**
     * Read at every startMeasurement to decide whether measurement folders are created.
     */
    private final DriverSettings settings;
    /**
     * Appended to each per-sensor folder name and passed to native init in place of the session
     * id.
     */
    private final String suffix;

    SDKDriverImpl(String sessionId,
                  Context context,
                  long licenseId,
                  long timeout,
                  String version,
                  String modelsPath,
                  SessionFolder sessionFolder,
                  List cameraConfigs,
                  List ppgConfigs,
                  List accelerometerConfigs,
                  List gyroscopeConfigs,
                  int biosenseSdkSettings,
                  UserInformation userInformation,
                  DriverSettings driverSettings,
                  boolean sdkMode) {

        // A session id of "abc" gives "_abc", and an empty one gives no suffix; a null id throws
        // NullPointerException here.
        suffix = sessionId.isEmpty() ? "" : "_" + sessionId;
        settings = driverSettings;

        this.cameraConfigs = cameraConfigs;
        this.ppgConfigs = ppgConfigs;
        this.accelerometerConfigs = accelerometerConfigs;
        this.gyroscopeConfigs = gyroscopeConfigs;
        // Every config list must be non-null here because toArray is called on each. Sex and
        // smoking status are sent as enum ordinals; any missing user field, or a null
        // userInformation, is sent as -1 or -1.0.
        nativeHandle =
                init(
                        suffix,
                        licenseId,
                        timeout,
                        version,
                        modelsPath,
                        context.getFilesDir().getPath(),
                        sessionFolder.getFullPath(),
                        (CameraConfig[]) cameraConfigs.toArray(new CameraConfig[0]),
                        (PPGSensorConfig[]) ppgConfigs.toArray(new PPGSensorConfig[0]),
                        (AccelerometerConfig[]) accelerometerConfigs.toArray(new AccelerometerConfig[0]),
                        (GyroscopeConfig[]) gyroscopeConfigs.toArray(new GyroscopeConfig[0]),
                        driverSettings.getRecorderSettings(),
                        biosenseSdkSettings,
                        userInformation != null && userInformation.getSex() != null ? userInformation.getSex().ordinal() : -1,
                        userInformation != null && userInformation.getAge() != null ? userInformation.getAge().doubleValue() : -1.0,
                        userInformation != null && userInformation.getWeight() != null ? userInformation.getWeight().doubleValue() : -1.0,
                        userInformation != null && userInformation.getHeight() != null ? userInformation.getHeight().doubleValue() : -1.0,
                        userInformation != null && userInformation.getSmokingStatus() != null ? userInformation.getSmokingStatus().ordinal() : -1,
                        driverSettings.isExceptionsEnabled(),
                        sdkMode
                );
    }

    /**
     * Arguments are matched by position, so this order must match the native side.
     */
    private static native long init(String sessionId,
                                    long licenseId,
                                    long timeout,
                                    String version,
                                    String modelsPath,
                                    String androidFilesDir,
                                    String sessionFolderPath,
                                    CameraConfig[] cameraConfigs,
                                    PPGSensorConfig[] ppgConfigs,
                                    AccelerometerConfig[] accelerometerConfigs,
                                    GyroscopeConfig[] gyroscopeConfigs,
                                    int recorderSettings,
                                    int biosenseSdkSettings,
                                    int gender,
                                    double age,
                                    double weight,
                                    double height,
                                    int smokingStatus,
                                    boolean exceptionsEnabled,
                                    boolean sdkMode);

    private static native void terminate_core(long nativeHandle);
    private static native void terminate(long nativeHandle);

    private static native CoreMessage poll_message(long nativeHandle);

    private static native void process_ppg_data(long nativeHandle, String sensorId, double[][] data, double timestamp);

    private static native CoreProcessResult process(long nativeHandle, String cameraId, Bitmap bitmap, int imageRequestedAngle, double timestamp, String location);

    private static native VitalSignsResults stop(long nativeHandle, long activeVitalSigns, String outputDirectoryName, long timeout);

    /**
     * Returns 0 on success and an error code otherwise; startMeasurement turns the code into an
     * exception.
     */
    private static native int start(long nativeHandle, String outputDirectoryName, long activeVitalSigns, long timeout, String measurementGuid, long timeZone);

    /**
     * Creates one folder per sensor, named by its id plus the suffix; for example, output "/m1",
     * camera "0" and suffix "_abc" give "/m1/0_abc". mkdirs also returns false when the folder
     * already exists, so an existing folder fails with RECORDER 5001. Folders are made in the
     * order camera, PPG, gyroscope, accelerometer, and a failure leaves the earlier ones in place.
     */
    private void createMeasurementFolders(String outputDirectory) {
        if (cameraConfigs != null) {
            for (CameraConfig config : (List<CameraConfig>)cameraConfigs) {
                if(!new File(outputDirectory + File.separator + config.getCameraId() + suffix).mkdirs()) {
                    throw new HealthMonitorException("RECORDER", 5001);
                }
            }
        }

        if (ppgConfigs != null) {
            for (PPGSensorConfig config : (List<PPGSensorConfig>)ppgConfigs) {
                if(!new File(outputDirectory + File.separator + config.getID() + suffix).mkdirs()) {
                    throw new HealthMonitorException("RECORDER", 5001);
                }
            }
        }

        if (gyroscopeConfigs != null) {
            for (GyroscopeConfig config : (List<GyroscopeConfig>)gyroscopeConfigs) {
                if(!new File(outputDirectory + File.separator + config.getID() + suffix).mkdirs()) {
                    throw new HealthMonitorException("RECORDER", 5001);
                }
            }
        }

        if (accelerometerConfigs != null) {
            for (AccelerometerConfig config : (List<AccelerometerConfig>)accelerometerConfigs) {
                if(!new File(outputDirectory + File.separator + config.getID() + suffix).mkdirs()) {
                    throw new HealthMonitorException("RECORDER", 5001);
                }
            }
        }
    }

    @Override
    public void terminateCore() {
        // No-op without an engine. The handle stays set, so later calls still reach the native
        // side.
        if (nativeHandle == 0) {
            return;
        }
        terminate_core(nativeHandle);
    }

    @Override
    public CoreMessage pollMessage() {
        if (nativeHandle == 0) {
           throw new HealthMonitorException("INTERNAL", 80001);
        }
        return poll_message(nativeHandle);
    }

    @Override
    public CoreProcessResult processImage(MeasurementImage measurementImage) {
        if (nativeHandle == 0) {
            throw new HealthMonitorException("INTERNAL", 80001);
        }
        String cameraId = measurementImage.getCameraId();
        // The rotation left on the RotatedImage is sent to the native side as the requested angle.
        Bitmap image = measurementImage.getImage().getBitmap();
        int imageRequestedAngle = measurementImage.getImage().getRotation();
        double timestamp = measurementImage.getTimestamp();
        MeasurementLocation measurementLocation = measurementImage.getLocation();
        // A measurement without a location passes a null name to the native side.
        String location = measurementLocation != null ? measurementLocation.getName() : null;
        return process(nativeHandle, cameraId, image, imageRequestedAngle, timestamp, location);
    }

    @Override
    public VitalSignsResults stopMeasurement(EnabledVitalSigns activeVitalSigns, String measurementGuid, long timeZone) {
        if (nativeHandle == 0) {
            throw new HealthMonitorException("INTERNAL", 80001);
        }
        long apiActiveVitalSigns = activeVitalSigns.getEnabledVitalsSigns();
        return stop(nativeHandle, apiActiveVitalSigns, measurementGuid, timeZone);
    }

    @Override
    public void startMeasurement(MeasurementStartRequest request, long timeout) {
        if (nativeHandle == 0) {
            throw new HealthMonitorException("INTERNAL", 80001);
        }

        // With no measurement folder, native start receives an empty folder name. When recording is
        // enabled the measurement folder must exist, because its full path is read without a null
        // check.
        String measurementFolderName = request.getMeasurementFolder() != null ?
                request.getMeasurementFolder().getMeasurementFolderName() : "";

        // The folders are created before native start, so a folder failure throws before the
        // engine starts measuring.
        if (settings.isRecordingEnabled()) {
            createMeasurementFolders(request.getMeasurementFolder().getFullPath());
        }

        // The request's enabled vital signs, measurement and time zone must all be non-null here.
        long apiActiveVitalSigns = request.getEnabledVitalSigns().getEnabledVitalsSigns();
        int result = start(
                nativeHandle, measurementFolderName, apiActiveVitalSigns,
                timeout, request.getMeasurement().getGuid(), request.getTimeZone().getOffset()
        );
        // A nonzero result is thrown with the domain SdkUtils derives from it; any folders already
        // created remain.
        if (result != 0) {
            throw new HealthMonitorException(SdkUtils.getErrorDomain(result), result);
        }
    }

    @Override
    public void processPPGData(PPGDataChunk ppgData) {
        if (nativeHandle == 0) {
            throw new HealthMonitorException("INTERNAL", 80001);
        }
        process_ppg_data(nativeHandle, ppgData.getSensorId(), ppgData.getData(), ppgData.getTimestamp());
    }

    @Override
    public void terminate() {
        if (nativeHandle == 0) {
            return;
        }
        // Clearing the handle makes a repeat terminate a no-op, and every working call afterwards
        // throws INTERNAL 80001.
        terminate(nativeHandle);
        nativeHandle = 0;
    }
}
