/*
 * Collects the options for a FACE-mode measurement on top of the shared SessionBuilder state:
 * device orientation, an always-on detection flag, strict guidance and the user's information.
 * build stores the license in the base class's protected field and hands the whole builder to
 * SessionFactory.createSession, which reads the options back through the getters, so every with
 * call must come before build.
 */
package com.elralor.sdk.session;

import android.content.Context;

import com.elralor.sdk.api.images.DeviceOrientation;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.demographics.SubjectDemographic;
import com.elralor.sdk.api.session.user_info.UserInformation;

public class FaceSessionBuilder extends SessionBuilder {
    private DeviceOrientation deviceOrientation;
    private boolean detectionAlwaysOn;
    private UserInformation userInformation;

    @Override
    public Session build(LicenseDetails licenseDetails) {
        this.licenseDetails = licenseDetails;
        return SessionFactory.createSession(this);
    }

    public DeviceOrientation getDeviceOrientation() {
        return this.deviceOrientation;
    }

    /**
     * Derived anew on each call from userInformation, copying sex, age, weight and height; the
     * fifth UserInformation field is not carried over, and null is returned when no information
     * was set.
     */
    public SubjectDemographic getSubjectDemographic() {
        if (this.userInformation == null) {
            return null;
        }
        return new SubjectDemographic(this.userInformation.getSex(), this.userInformation.getAge(), this.userInformation.getWeight(), this.userInformation.getHeight());
    }

    public UserInformation getUserInformation() {
        return this.userInformation;
    }

    public boolean isDetectionAlwaysOn() {
        return this.detectionAlwaysOn;
    }

    public FaceSessionBuilder withDetectionAlwaysOn(boolean detectionAlwaysOn) {
        this.detectionAlwaysOn = detectionAlwaysOn;
        return this;
    }

    public FaceSessionBuilder withDeviceOrientation(DeviceOrientation deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
        return this;
    }

    public FaceSessionBuilder withStrictMeasurementGuidance(boolean strictMeasurementGuidance) {
        this.strictMeasurementGuidance = strictMeasurementGuidance;
        return this;
    }

    /**
     * Replaces any earlier withUserInformation value and leaves the fifth field null; the argument
     * must be non-null, since its getters are called without a check.
     */
    @Deprecated
    public FaceSessionBuilder withSubjectDemographic(SubjectDemographic subjectDemographic) {
        this.userInformation = new UserInformation(subjectDemographic.getSex(), subjectDemographic.getAge(), subjectDemographic.getWeight(), subjectDemographic.getHeight(), null);
        return this;
    }

    public FaceSessionBuilder withUserInformation(UserInformation userInformation) {
        this.userInformation = userInformation;
        return this;
    }

    /**
     * Passes FACE, so the base constructor picks the front camera, and strict guidance starts off
     * until withStrictMeasurementGuidance is called.
     */
    public FaceSessionBuilder(Context context) {
        super(context, MeasurementMode.FACE, false);
    }
}
