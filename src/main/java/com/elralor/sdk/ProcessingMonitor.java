/*
 * Polls LicenseDriver on a HandlerThread of its own. start() makes the thread and queues the first
 * check, each check queues the next one, and terminate() ends the loop, drops the listener and
 * terminates the driver. The listener is called on that thread.
 */
package com.elralor.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.license.LicenseMessage;

/**
 * Checks the licence when started and then once a minute while the session lives, on a thread of
 * its own. Each refusal reaches the listener as an error, each valid answer as licence details.
 */
public class ProcessingMonitor {
    private static final long CHECK_INTERVAL_MS = 60000;
    private final LicenseDriver licenseDriver;
    /**
     * Volatile because setListener and terminate run on the caller's thread while check reads the
     * field on the monitor thread.
     */
    private volatile MonitorListener listener;
    private HandlerThread thread;
    private Handler handler;

    ProcessingMonitor(LicenseDriver licenseDriver) {
        this.licenseDriver = licenseDriver;
    }

    public void setListener(MonitorListener listener) {
        this.listener = listener;
    }

    public void start() {
        thread = new HandlerThread("license_monitor");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(this::check);
    }

    public void terminate() {
        if (thread != null) {
            handler.removeCallbacksAndMessages(null);
            thread.quitSafely();
            thread = null;
        }
        listener = null;
        licenseDriver.terminate();
    }

    private void check() {
        LicenseMessage message = licenseDriver.getLicense();
        // Read once into a local, so a terminate between the null test and the call cannot null
        // it. For example, code 2003 reaches the listener in the LICENSE domain.
        MonitorListener current = listener;
        if (current != null) {
            if (message.getErrorCode() != 0) {
                current.onMonitorError(new ErrorData(SdkUtils.getErrorDomain(message.getErrorCode()), message.getErrorCode()));
            } else {
                current.onLicenseDetails(message.getLicenseDetails());
            }
        }
        // Queued after the check has finished, so checks are 60 s apart plus however long
        // getLicense takes.
        handler.postDelayed(this::check, CHECK_INTERVAL_MS);
    }
}
