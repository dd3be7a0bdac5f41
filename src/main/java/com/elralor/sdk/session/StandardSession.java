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
 * Adds no behaviour of its own. The constructor and every override pass straight through to
 * AbstractSession.
 */
class StandardSession extends AbstractSession implements Session {
    StandardSession(PPGDeviceConfig frameSource, SignalProcessor mainProcessor, SignalProcessor secondaryResultProcessor, ProcessingMonitor processingMonitor, EventDispatcher eventDispatcher, StartValidator ppgSensor, SessionSettings sessionSettings, boolean isRotationNumFramesInCriticalPathZero) {
        super(frameSource, mainProcessor, secondaryResultProcessor, processingMonitor, eventDispatcher, ppgSensor, sessionSettings, isRotationNumFramesInCriticalPathZero);
    }

    @Override // Session
    public SessionState getState() {
        return super.getState();
    }

    @Override
    public void start(long maxTimeoutMs) {
        super.start(maxTimeoutMs);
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
