/*
 * RecorderFactory.create returns one implementation of this, as a lambda.
 */
package com.elralor.sdk;

/**
 * The last check before a measurement starts; throws HealthMonitorException to refuse it.
 */
public interface StartValidator {
    void validate();
}
