/*
 * Session built on AbstractSession with a PPG device config, primary and secondary processors, and
 * a flag for the secondary one.
 */
package com.elralor.sdk.session;

import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.PPGDeviceConfig;
import com.elralor.sdk.ProcessingMonitor;
import com.elralor.sdk.SessionSettings;
import com.elralor.sdk.SignalProcessor;
import com.elralor.sdk.StartValidator;

/**
 * Every method forwards to AbstractSession unchanged. Unlike FilteredSession, this class does not
 * override onError, so all errors take the base path.
 */
class StandardSession extends AbstractSession implements Session {
    StandardSession(PPGDeviceConfig sensor, SignalProcessor primaryProcessor, SignalProcessor secondaryProcessor, ProcessingMonitor processingMonitor, EventDispatcher eventDispatcher, StartValidator startValidator, SessionSettings sessionSettings, boolean secondaryEnabled) {
        super(sensor, primaryProcessor, secondaryProcessor, processingMonitor, eventDispatcher, startValidator, sessionSettings, secondaryEnabled);
    }

    @Override // Session
    public SessionState getState() {
        return super.getState();
    }

    @Override
    public void start(long durationSeconds) {
        super.start(durationSeconds);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void terminate() {
        super.terminate();
    }
}
