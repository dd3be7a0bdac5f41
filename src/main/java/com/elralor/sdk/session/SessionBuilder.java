/*
 * Holds the options shared by camera-based session builders, with each subclass supplying build
 * for its measurement mode. Subclasses set the protected licenseDetails in build and may change
 * strictMeasurementGuidance; the mode and context are set once at construction, and the camera
 * location defaults from the mode. Every with method returns this so calls can be chained, and the
 * getters expose the values to the code that builds the session.
 */
package com.elralor.sdk.session;

import android.content.Context;

import com.elralor.sdk.LicenseGuard;
import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.images.ImageListener;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.CameraLocation;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionInfoListener;
import com.elralor.sdk.api.session.camera_settings.CameraSettings;
import com.elralor.sdk.api.session.camera_settings.InternalCameraSettings;
import com.elralor.sdk.api.vital_signs.VitalSignsListener;

import java.util.HashMap;
import java.util.Map;

public abstract class SessionBuilder {
    private CameraLocation cameraLocation;
    private CameraSettings cameraSettings;
    private final Context context;
    private ImageListener imageListener;
    private boolean analyticsEnabled;
    protected LicenseDetails licenseDetails;
    private final MeasurementMode measurementMode;
    /**
     * Starts as an empty HashMap so getOptions never returns null; withOptions replaces the map
     * whole and stores the caller's reference without copying it.
     */
    private Map<String, Object> options = new HashMap();
    private SessionInfoListener sessionInfoListener;
    protected boolean strictMeasurementGuidance;
    private VitalSignsListener vitalSignsListener;

    public abstract Session build(LicenseDetails licenseDetails);

    /**
     * Reads the location from the settings on every call, so settings given later still take
     * priority over an earlier withCameraLocation.
     */
    public CameraLocation getCameraLocation() {
        return cameraSettings instanceof InternalCameraSettings ? ((InternalCameraSettings) cameraSettings).getCameraLocation() : this.cameraLocation;
    }

    public CameraSettings getCameraSettings() {
        return this.cameraSettings;
    }

    public Context getContext() {
        return this.context;
    }

    public ImageListener getImageListener() {
        return this.imageListener;
    }

    public LicenseDetails getLicenseDetails() {
        return this.licenseDetails;
    }

    public MeasurementMode getMeasurementMode() {
        return this.measurementMode;
    }

    public Map<String, Object> getOptions() {
        return this.options;
    }

    public SessionInfoListener getSessionInfoListener() {
        return this.sessionInfoListener;
    }

    public VitalSignsListener getVitalSignsListener() {
        return this.vitalSignsListener;
    }

    public boolean isAnalyticsEnabled() {
        return this.analyticsEnabled;
    }

    public boolean isStrictMeasurementGuidance() {
        return this.strictMeasurementGuidance;
    }

    /**
     * Analytics can only be switched on, never off, and only when LicenseGuard permits; otherwise
     * HealthMonitorException with code 7011 is thrown and the flag keeps its value.
     */
    public SessionBuilder withAnalytics() {
        if (LicenseGuard.isAnalyticsAllowed()) {
            this.analyticsEnabled = true;
            return this;
        }
        throw new HealthMonitorException("INITIALIZATION", 7011);
    }

    public SessionBuilder withCameraLocation(CameraLocation cameraLocation) {
        this.cameraLocation = cameraLocation;
        return this;
    }

    public SessionBuilder withCameraSettings(CameraSettings cameraSettings) {
        this.cameraSettings = cameraSettings;
        return this;
    }

    public SessionBuilder withImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        return this;
    }

    /**
     * Null is ignored, keeping the previous map; later changes to the passed map are seen through
     * getOptions because the reference itself is stored.
     */
    public SessionBuilder withOptions(Map<String, Object> options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public SessionBuilder withSessionInfoListener(SessionInfoListener sessionInfoListener) {
        this.sessionInfoListener = sessionInfoListener;
        return this;
    }

    public SessionBuilder withVitalSignsListener(VitalSignsListener vitalSignsListener) {
        this.vitalSignsListener = vitalSignsListener;
        return this;
    }

    /**
     * Every subclass must pass its mode here; strictMeasurementGuidance is protected so subclasses
     * can change it after construction.
     */
    protected SessionBuilder(Context context, MeasurementMode measurementMode, boolean strictMeasurementGuidance) {
        this.context = context;
        this.measurementMode = measurementMode;
        this.strictMeasurementGuidance = strictMeasurementGuidance;
        // FACE defaults to the front camera and every other mode to the back. withCameraLocation
        // overrides this, and InternalCameraSettings override both.
        this.cameraLocation = measurementMode == MeasurementMode.FACE ? CameraLocation.FRONT : CameraLocation.BACK;
    }
}
