package com.elralor.sdk.session;

import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.FrameSource;
import com.elralor.sdk.PpgSensor;
import com.elralor.sdk.ProcessingMonitor;
import com.elralor.sdk.ResultProcessor;
import com.elralor.sdk.SessionSettings;

/**
 * Adds no behaviour of its own. The constructor and every override pass straight through to
 * AbstractSession.
 */
class StandardSession extends AbstractSession implements Session {
    StandardSession(FrameSource frameSource, ResultProcessor mainProcessor, ResultProcessor secondaryResultProcessor, ProcessingMonitor processingMonitor, EventDispatcher eventDispatcher, PpgSensor ppgSensor, SessionSettings sessionSettings, boolean isRotationNumFramesInCriticalPathZero) {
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
