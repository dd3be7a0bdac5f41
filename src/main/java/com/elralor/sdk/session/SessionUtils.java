/*
 * Package helpers shared by the session builders and factories. Loading the class loads the native
 * library once, recording success in nativeLibraryLoaded and the load time in classLoadTime, and
 * sessionLock is the monitor that serializes session creation. The remaining static methods check
 * license and user input, create the session folder, build the per-mode vital sign and detection
 * sets, name measurements and map a region of interest to image pixels.
 */
package com.elralor.sdk.session;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elralor.sdk.DetectionSet;
import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.user_info.UserInformation;
import com.elralor.sdk.api.vital_signs.VitalSignTypes;
import com.elralor.sdk.logging.SessionFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

abstract class SessionUtils {
    static final long classLoadTime;
    /**
     * False when loadLibrary threw; buildSession checks it before calling the native is_dev_mode.
     */
    static final boolean nativeLibraryLoaded;
    static final Object sessionLock = new Object();

    static {
        boolean loaded = true;
        // A load failure is recorded instead of thrown, so the class still initializes and the
        // failure surfaces later as a session build error.
        try {
            System.loadLibrary("biosensesignalhrv");
        } catch (SecurityException | UnsatisfiedLinkError e) {
            loaded = false;
        }
        nativeLibraryLoaded = loaded;
        // Milliseconds since the epoch, taken once when the class is first initialized and passed
        // to each SDK driver the PPG factory creates.
        classLoadTime = new Date().getTime();
    }

    /**
     * Adds 1 when a fall detection listener is set and 2 when the config enables fall detection;
     * for example both true gives [1, 2] and neither gives an empty set.
     */
    static DetectionSet buildDetectionSet(boolean fallDetectionListenerSet, boolean fallDetectionEnabled) {
        ArrayList detections = new ArrayList();
        if (fallDetectionListenerSet) {
            detections.add(1);
        }
        if (fallDetectionEnabled) {
            detections.add(2);
        }
        return new DetectionSet(detections);
    }

    /**
     * A null folder name means the files directory itself; mkdirs creates missing parents and its
     * result is not checked, while the SessionFolder keeps the name exactly as given, null
     * included.
     */
    static SessionFolder createSessionFolder(Context context, String folderName) {
        File file = new File(context.getFilesDir() + File.separator + (folderName == null ? "" : folderName));
        file.mkdirs();
        return new SessionFolder(context.getFilesDir().getPath(), folderName);
    }

    static EnabledVitalSigns enabledVitalSignsFor(MeasurementMode measurementMode) {
        // The list from VitalSignTypes.all() is changed in place. Each argument is a long, so
        // List.remove(Object) drops that value; an int would select remove(int) and delete by
        // index. Modes other than FINGER and PPG_DEVICE keep every type.
        List<Long> all = VitalSignTypes.all();
        // drop the vital signs that the given measurement mode does not support
        if (measurementMode == MeasurementMode.FINGER) {
            all.remove(VitalSignTypes.BLOOD_PRESSURE);
            all.remove(VitalSignTypes.HEMOGLOBIN);
            all.remove(VitalSignTypes.HEMOGLOBIN_A1C);
            all.remove(VitalSignTypes.HIGH_HEMOGLOBIN_A1C_RISK);
            all.remove(VitalSignTypes.ASCVD_RISK);
            all.remove(VitalSignTypes.HEART_AGE);
            all.remove(VitalSignTypes.HIGH_TOTAL_CHOLESTEROL_RISK);
            all.remove(VitalSignTypes.HIGH_FASTING_GLUCOSE_RISK);
            all.remove(VitalSignTypes.LOW_HEMOGLOBIN_RISK);
        }
        if (measurementMode == MeasurementMode.PPG_DEVICE) {
            all.remove(VitalSignTypes.OXYGEN_SATURATION);
            all.remove(VitalSignTypes.HEMOGLOBIN);
            all.remove(VitalSignTypes.HEMOGLOBIN_A1C);
            all.remove(VitalSignTypes.HIGH_HEMOGLOBIN_A1C_RISK);
            all.remove(VitalSignTypes.HIGH_BLOOD_PRESSURE_RISK);
            all.remove(VitalSignTypes.ASCVD_RISK);
            all.remove(VitalSignTypes.HEART_AGE);
            all.remove(VitalSignTypes.HIGH_TOTAL_CHOLESTEROL_RISK);
            all.remove(VitalSignTypes.HIGH_FASTING_GLUCOSE_RISK);
            all.remove(VitalSignTypes.LOW_HEMOGLOBIN_RISK);
        }
        return new EnabledVitalSigns(all);
    }

    /**
     * The key must be six groups of six ASCII letters or digits joined by hyphens; a product id,
     * when non-null and non-empty, must be alphanumeric groups of 8, 4, 4, 4 and 12 joined by
     * hyphens. Both failures give code 7005.
     */
    static void validateLicense(LicenseDetails licenseDetails) {
        if (!licenseDetails.getLicenseKey().matches("^[a-zA-Z0-9]{6}-[a-zA-Z0-9]{6}-[a-zA-Z0-9]{6}-[a-zA-Z0-9]{6}-[a-zA-Z0-9]{6}-[a-zA-Z0-9]{6}$")) {
            throw new HealthMonitorException("INITIALIZATION", 7005);
        } else if (licenseDetails.getProductId() != null && !licenseDetails.getProductId().isEmpty() && !licenseDetails.getProductId().matches("^[a-zA-Z0-9]{8}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{12}$")) {
            throw new HealthMonitorException("INITIALIZATION", 7005);
        }
    }

    /**
     * Each field is optional and checked only when present; bounds are inclusive, so a weight of
     * 40.0 passes and 39.9 throws. Weight is checked before height and age, so only the first
     * failing field is reported.
     */
    static void validateUserInformation(UserInformation userInformation) {
        if (userInformation != null) {
            Double weight = userInformation.getWeight();
            if (weight != null && (weight.doubleValue() < 40.0d || weight.doubleValue() > 200.0d)) {
                throw new HealthMonitorException("INITIALIZATION", 7007);
            }
            Double height = userInformation.getHeight();
            if (height != null && (height.doubleValue() < 130.0d || height.doubleValue() > 230.0d)) {
                throw new HealthMonitorException("INITIALIZATION", 7012);
            }
            Double age = userInformation.getAge();
            if (age != null && (age.doubleValue() < 18.0d || age.doubleValue() > 110.0d)) {
                throw new HealthMonitorException("INITIALIZATION", 7008);
            }
        }
    }

    /**
     * A measurement without a given name is named after its start, to the millisecond.
     */
    static String createMeasurementName() {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US).format(new Date());
    }

    /**
     * Scales the core's ROI, relative to the frame, to a width x height image. The core reports
     * it upright for the device orientation, so it is first turned back by that orientation.
     */
    static Rect toImageRect(RectF roi, int width, int height, DeviceOrientation orientation) {
        if (roi == null) {
            return null;
        }
        RectF rect;
        switch (orientation) {
            case PORTRAIT_UPSIDE_DOWN:
                rect = new RectF(1 - roi.right, 1 - roi.bottom, 1 - roi.left, 1 - roi.top);
                break;
            case LANDSCAPE_LEFT:
                rect = new RectF(roi.top, 1 - roi.right, roi.bottom, 1 - roi.left);
                break;
            case LANDSCAPE_RIGHT:
                rect = new RectF(1 - roi.bottom, roi.left, 1 - roi.top, roi.right);
                break;
            // PORTRAIT and any other value keep the ROI as it is; orientation must be non-null, as
            // switching on a null enum throws.
            default:
                rect = roi;
        }
        // Example: LANDSCAPE_LEFT with ROI left 0.1, top 0.2, right 0.3, bottom 0.4 becomes 0.2,
        // 0.7, 0.4, 0.9, which on a 100 x 200 image rounds to Rect(20, 140, 40, 180).
        return new Rect(Math.round(rect.left * width), Math.round(rect.top * height), Math.round(rect.right * width), Math.round(rect.bottom * height));
    }

    /**
     * Implemented in the native library; buildSession checks nativeLibraryLoaded first, since
     * calling it without the library throws UnsatisfiedLinkError.
     */
    static native boolean is_dev_mode();
}
