/*
 * Session built on AbstractSession that suppresses errors whose domain is "MEASUREMENT" while
 * developer mode is on. All other errors, and all errors outside developer mode, go to the base
 * handler. The remaining lifecycle methods forward to the superclass unchanged.
 */
package com.elralor.sdk.session;

import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.EventDispatcher;
import com.elralor.sdk.PPGDeviceConfig;
import com.elralor.sdk.ProcessingMonitor;
import com.elralor.sdk.SessionSettings;
import com.elralor.sdk.SignalProcessor;
import com.elralor.sdk.StartValidator;

class FilteredSession extends AbstractSession implements Session {
    FilteredSession(PPGDeviceConfig sensor, SignalProcessor primaryProcessor, SignalProcessor secondaryProcessor, ProcessingMonitor processingMonitor, EventDispatcher eventDispatcher, StartValidator startValidator, SessionSettings sessionSettings, boolean secondaryEnabled) {
        super(sensor, primaryProcessor, secondaryProcessor, processingMonitor, eventDispatcher, startValidator, sessionSettings, secondaryEnabled);
    }

    @Override
    public void onError(ErrorData errorData, SignalProcessor processor) {
        // The domain is read only when dev mode is on, thanks to short-circuit evaluation. In that
        // case getDomain() must be non-null, since equals is called on it.
        if (SessionUtils.is_dev_mode()
                && errorData.getDomain().equals("MEASUREMENT")) {
            return; // Errors of the measurement domain are not forwarded in this mode.
        }
        super.onError(errorData, processor);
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
