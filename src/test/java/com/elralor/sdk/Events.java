/*
 * Implements every listener a session can be given and records each callback, so a test can pass
 * one instance and then wait on what arrived. Lists grow in arrival order, while the latest image
 * and battery level overwrite earlier ones. The static helpers keep running the main looper while
 * they poll, because Robolectric runs work posted there only when the looper is idled. terminate
 * also waits for the session's worker threads, so a session cannot outlive its test.
 */
package com.elralor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elralor.sdk.api.SessionEnabledVitalSigns;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.fall_detection.ActivityLevelData;
import com.elralor.sdk.api.fall_detection.FallDetectionData;
import com.elralor.sdk.api.fall_detection.FallDetectionListener;
import com.elralor.sdk.api.images.ImageData;
import com.elralor.sdk.api.images.ImageListener;
import com.elralor.sdk.api.license.LicenseInfo;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionInfoListener;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.session.ppg_device.PPGDeviceInfoListener;
import com.elralor.sdk.api.vital_signs.VitalSign;
import com.elralor.sdk.api.vital_signs.VitalSignsListener;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.internal.MeasurementInfo;
import com.elralor.sdk.processing.AmbienceData;
import com.elralor.sdk.processing.PAIData;
import com.elralor.sdk.processing.SNRData;
import com.elralor.sdk.session.DevelopmentListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Records what a session tells the app's listeners (of images, only the latest), for tests to
 * wait on.
 */
public class Events implements SessionInfoListener, VitalSignsListener, ImageListener, PPGDeviceInfoListener,
        FallDetectionListener, DevelopmentListener {
    /**
     * CopyOnWriteArrayList lets the test thread iterate, as hasError's stream does, while
     * callbacks on other threads append, without ConcurrentModificationException.
     */
    public final List<SessionState> states = new CopyOnWriteArrayList<>();
    public final List<ErrorData> errors = new CopyOnWriteArrayList<>();
    public final List<VitalSign> vitalSigns = new CopyOnWriteArrayList<>();
    public final List<VitalSignsResults> finalResults = new CopyOnWriteArrayList<>();
    public final List<PPGDeviceInfo> deviceInfos = new CopyOnWriteArrayList<>();
    public final List<FallDetectionData> falls = new CopyOnWriteArrayList<>();
    /**
     * All five DevelopmentListener callbacks land in this one list, so a test tells them apart by
     * type.
     */
    public final List<Object> development = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a value a callback thread writes is seen by the polling thread.
     */
    public volatile ImageData image;
    /**
     * Stays at -1 until the first battery report, so a test can tell whether any arrived.
     */
    public volatile int battery = -1;

    public boolean hasError(String domain, int code) {
        // The domain must be equal and the code exact. For example, hasError("CAMERA", 1001) is
        // true once any such error has arrived, however many others came with it.
        return errors.stream().anyMatch(e -> e.getDomain().equals(domain) && e.getCode() == code);
    }

    /**
     * Waits up to 10 s, running the main looper's due work meanwhile.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each idle, so a condition that is already true returns
        // at once without running the looper.
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" instead of returning, so a caller never goes on with a false
            // condition.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the main looper's due tasks; the sleep then leaves session threads time between
            // polls, roughly every 10 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Starts a measurement while holding the session's command lock (the named field of the given
     * class), so that a licence refusal stops it before the start thread runs; waits until the
     * session is back in READY.
     */
    public static <S extends Session & MonitorListener> void refuseBeforeTheStartRuns(S session, Class<?> type, String lockName)
            throws Exception {
        // getDeclaredField sees only fields declared on type itself, not inherited ones, so type
        // must be the class that declares the lock.
        Field lock = type.getDeclaredField(lockName);
        lock.setAccessible(true);
        // The monitor is the field's value in this session, and both the start and the refusal
        // happen while the test holds it.
        synchronized (lock.get(session)) {
            // S must also be a MonitorListener so that the test can inject the refusal through
            // onMonitorError directly.
            session.start(20);
            session.onMonitorError(new ErrorData("LICENSE", 2001));
        }
        // Waits outside the block, so the session's threads can take the lock again and bring the
        // state back to READY.
        await(() -> session.getState() == SessionState.READY);
    }

    /**
     * Terminates the session and waits until it is TERMINATED and the threads of its start, stop
     * and terminate commands have ended.
     */
    public static void terminate(Session session) throws InterruptedException {
        session.terminate();
        // getAllStackTraces covers every live thread in the JVM, so such threads from any session
        // hold up the wait. matches needs the whole name, so "start_thread" counts but
        // "start_thread-2" does not.
        await(() -> session.getState() == SessionState.TERMINATED && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().matches("(start|stop|terminate)_thread")));
    }

    @Override
    public void onSessionStateChange(SessionState sessionState) {
        states.add(sessionState);
    }

    @Override
    public void onError(ErrorData errorData) {
        errors.add(errorData);
    }

    /**
     * onWarning, onLicenseInfo and onEnabledVitalSigns record nothing, so no test can wait on
     * them.
     */
    @Override
    public void onWarning(WarningData warningData) {
    }

    @Override
    public void onLicenseInfo(LicenseInfo licenseInfo) {
    }

    @Override
    public void onEnabledVitalSigns(SessionEnabledVitalSigns enabledVitalSigns) {
    }

    @Override
    public void onVitalSign(VitalSign vitalSign) {
        vitalSigns.add(vitalSign);
    }

    @Override
    public void onFinalResults(VitalSignsResults results) {
        finalResults.add(results);
    }

    @Override
    public void onImage(ImageData imageData) {
        image = imageData;
    }

    @Override
    public void onPPGDeviceInfo(PPGDeviceInfo ppgDeviceInfo) {
        deviceInfos.add(ppgDeviceInfo);
    }

    @Override
    public void onPPGDeviceBatteryLevel(int batteryLevel) {
        battery = batteryLevel;
    }

    @Override
    public void onFallDetected(FallDetectionData fallDetectionData) {
        falls.add(fallDetectionData);
    }

    @Override
    public void onMeasurementStart(MeasurementInfo measurementInfo) {
        development.add(measurementInfo);
    }

    @Override
    public void onSnrData(SNRData snrData) {
        development.add(snrData);
    }

    @Override
    public void onPaiData(PAIData paiData) {
        development.add(paiData);
    }

    @Override
    public void onAmbienceData(AmbienceData ambienceData) {
        development.add(ambienceData);
    }

    @Override
    public void onActivityLevel(ActivityLevelData activityLevelData) {
        development.add(activityLevelData);
    }
}
