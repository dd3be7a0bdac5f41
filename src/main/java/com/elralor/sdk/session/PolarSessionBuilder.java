/*
 * Collects the settings for a session with a Polar PPG device and passes itself to
 * PPGDeviceSessionFactory.createPolarSession, which reads every value back through the getters.
 * The context and device id are set once at construction, and the measurement mode and device type
 * are always PPG_DEVICE and POLAR; listeners, options, user information and the analytics flag are
 * set beforehand through chained with methods. build is gated by LicenseGuard and stores the
 * license first, because the factory reads it through getLicenseDetails.
 */
package com.elralor.sdk.session;

import android.content.Context;

import com.elralor.sdk.LicenseGuard;
import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.fall_detection.FallDetectionListener;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionInfoListener;
import com.elralor.sdk.api.session.demographics.SubjectDemographic;
import com.elralor.sdk.api.session.ppg_device.PPGDeviceInfoListener;
import com.elralor.sdk.api.session.user_info.UserInformation;
import com.elralor.sdk.api.vital_signs.VitalSignsListener;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceType;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PolarSessionBuilder {
    private final Context context;
    private FallDetectionListener fallDetectionListener;
    private boolean analyticsEnabled;
    private PPGDeviceInfoListener ppgDeviceInfoListener;
    private final String polarDeviceID;
    private final MeasurementMode measurementMode = MeasurementMode.PPG_DEVICE;
    private final PPGDeviceType ppgDeviceType;
    /**
     * Starts as Kotlin's immutable empty map and is replaced whole, not merged, by withOptions, so
     * getOptions never returns null.
     */
    private Map options;
    private SessionInfoListener sessionInfoListener;
    private VitalSignsListener vitalSignsListener;
    private UserInformation userInformation;
    /**
     * Stays null until build passes its license gate; getLicenseDetails throws before then.
     */
    private LicenseDetails licenseDetails;

    public PolarSessionBuilder(Context context, String polarDeviceID) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(polarDeviceID, "polarDeviceID");
        this.context = context;
        this.polarDeviceID = polarDeviceID;
        this.ppgDeviceType = PPGDeviceType.POLAR;
        this.options = MapsKt.emptyMap();
    }

    /**
     * When LicenseGuard refuses, nothing is stored and a HealthMonitorException with code 7010 is
     * thrown. Calling build again on the same builder replaces the stored license and attempts a
     * new session, which the factory rejects while an earlier one is still live.
     */
    public final Session build(LicenseDetails licenseDetails) {
        Intrinsics.checkNotNullParameter(licenseDetails, "licenseDetails");
        if (LicenseGuard.isSessionBuildAllowed()) {
            this.licenseDetails = licenseDetails;
            return PPGDeviceSessionFactory.createPolarSession(this);
        }
        throw new HealthMonitorException("INITIALIZATION", 7010);
    }

    public final Context getContext() {
        return this.context;
    }

    public final FallDetectionListener getFallDetectionListener() {
        return this.fallDetectionListener;
    }

    /**
     * Kotlin lateinit-style access: before build stores a license this throws
     * UninitializedPropertyAccessException, and the trailing return null is never reached.
     */
    public final LicenseDetails getLicenseDetails() {
        LicenseDetails licenseDetails = this.licenseDetails;
        if (licenseDetails != null) {
            return licenseDetails;
        }
        Intrinsics.throwUninitializedPropertyAccessException("licenseDetails");
        return null;
    }

    public final MeasurementMode getMeasurementMode() {
        return this.measurementMode;
    }

    public final Map<String, Object> getOptions() {
        return this.options;
    }

    public final String getPolarDeviceID() {
        return this.polarDeviceID;
    }

    public final PPGDeviceInfoListener getPpgDeviceInfoListener() {
        return this.ppgDeviceInfoListener;
    }

    public final PPGDeviceType getPpgDeviceType() {
        return this.ppgDeviceType;
    }

    public final SessionInfoListener getSessionInfoListener() {
        return this.sessionInfoListener;
    }

    /**
     * Rebuilt from userInformation on each call, dropping its fifth field; null when no user
     * information is set.
     */
    public final SubjectDemographic getSubjectDemographic() {
        UserInformation userInformation = this.userInformation;
        if (userInformation == null) {
            return null;
        }
        return new SubjectDemographic(userInformation.getSex(), userInformation.getAge(), userInformation.getWeight(), userInformation.getHeight());
    }

    public final UserInformation getUserInformation() {
        return this.userInformation;
    }

    public final VitalSignsListener getVitalSignsListener() {
        return this.vitalSignsListener;
    }

    public final boolean isAnalyticsEnabled() {
        return this.analyticsEnabled;
    }

    /**
     * Gated the same way as in SessionBuilder: the flag is set only when LicenseGuard allows
     * analytics, else code 7011 is thrown. The factory also needs an activation id in the config
     * before it creates analytics.
     */
    public final PolarSessionBuilder withAnalytics() {
        if (LicenseGuard.isAnalyticsAllowed()) {
            this.analyticsEnabled = true;
            return this;
        }
        throw new HealthMonitorException("INITIALIZATION", 7011);
    }

    public final PolarSessionBuilder withFallDetectionListener(FallDetectionListener fallDetectionListener) {
        this.fallDetectionListener = fallDetectionListener;
        return this;
    }

    /**
     * A null map is ignored and keeps the current options; a non-null map replaces them whole. The
     * factory builds its device options from this map and looks up a developmentListener entry in
     * it.
     */
    public final PolarSessionBuilder withOptions(Map<String, ? extends Object> options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public final PolarSessionBuilder withPPGDeviceInfoListener(PPGDeviceInfoListener ppgDeviceInfoListener) {
        this.ppgDeviceInfoListener = ppgDeviceInfoListener;
        return this;
    }

    public final PolarSessionBuilder withSessionInfoListener(SessionInfoListener sessionInfoListener) {
        this.sessionInfoListener = sessionInfoListener;
        return this;
    }

    /**
     * Unlike withUserInformation, a null argument leaves the current user information in place
     * instead of clearing it; the fifth UserInformation field is set to null.
     */
    public final PolarSessionBuilder withSubjectDemographic(SubjectDemographic subjectDemographic) {
        if (subjectDemographic != null) {
            this.userInformation = new UserInformation(subjectDemographic.getSex(), subjectDemographic.getAge(), subjectDemographic.getWeight(), subjectDemographic.getHeight(), null);
        }
        return this;
    }

    public final PolarSessionBuilder withUserInformation(UserInformation userInformation) {
        this.userInformation = userInformation;
        return this;
    }

    public final PolarSessionBuilder withVitalSignsListener(VitalSignsListener vitalSignsListener) {
        this.vitalSignsListener = vitalSignsListener;
        return this;
    }
}
