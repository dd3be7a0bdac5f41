/*
 * Adds to Session a start that names the measurement and passes parameters, plus torch on and off.
 * FaceSessionTest casts a dev-mode build to this type.
 */
package com.elralor.sdk.session;

import com.elralor.sdk.api.session.Session;

import java.util.Map;

/**
 * The session a build returns in dev mode: named measurements with parameters, and the torch.
 */
public interface DeveloperSession extends Session {
    void start(long durationSeconds, String measurementName, Map params);

    void startTorch();

    void stopTorch();
}
