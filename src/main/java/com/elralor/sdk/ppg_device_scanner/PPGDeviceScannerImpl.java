/*
 * Scans for Polar BLE devices through one PolarBleApi built with a fixed feature set, and passes
 * each device found to the listener until stop() or a timeout ends the scan. start() first ends
 * any earlier scan and checks that the device is supported. It then subscribes to searchForDevice
 * on the io scheduler, with ScanResultPredicate filtering and ScanResultConsumer delivering
 * results, and starts a HandlerThread whose delayed task calls finishScan. The subscription and
 * the timeout thread are shared between the caller's thread, the io threads and the timeout
 * thread. isScanning reads the subscription.
 */
package com.elralor.sdk.ppg_device_scanner;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceScanner;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceScannerListener;
import com.elralor.sdk.ErrorConsumer;
import com.elralor.sdk.DeviceValidator;
import com.elralor.sdk.LicenseGuard;
import com.polar.sdk.api.PolarBleApi;
import com.polar.sdk.api.PolarBleApiDefaultImpl;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashSet;

class PPGDeviceScannerImpl implements PPGDeviceScanner {

    private final Context context;

    private final PolarBleApi polarApi;

    /**
     * Package-visible so that ScanResultConsumer can call the listener directly.
     */
    final PPGDeviceScannerListener listener;

    /**
     * Null before the first start and disposed after a scan ends; in both cases isScanning returns
     * false.
     */
    private Disposable subscription;
    /**
     * A non-null value means a scan still has a timeout thread to end; stop() tests this instead
     * of the subscription.
     */
    private HandlerThread timeoutThread;
    private Handler timeoutHandler;
    private Runnable timeoutTask;
    private final Object lock = new Object();

    /**
     * The BLE vendor library must be present. Otherwise this throws INITIALIZATION 7010 before a
     * Polar API instance is built.
     */
    PPGDeviceScannerImpl(Context context, PPGDeviceScannerListener listener) {
        if (!LicenseGuard.isSessionBuildAllowed()) {
            throw new HealthMonitorException("INITIALIZATION", 7010);
        }
        this.context = context;
        // Built once per scanner and reused by every later start().
        polarApi = PolarBleApiDefaultImpl.defaultImplementation(this.context, new HashSet<>(Arrays.asList(
                PolarBleApi.PolarBleSdkFeature.FEATURE_POLAR_SDK_MODE,
                PolarBleApi.PolarBleSdkFeature.FEATURE_BATTERY_INFO,
                PolarBleApi.PolarBleSdkFeature.FEATURE_POLAR_ONLINE_STREAMING,
                PolarBleApi.PolarBleSdkFeature.FEATURE_POLAR_DEVICE_TIME_SETUP,
                PolarBleApi.PolarBleSdkFeature.FEATURE_DEVICE_INFO
        )));
        this.listener = listener;
    }

    boolean isScanning() {
        // RxJava disposes a subscriber once its stream errors or completes, so a failed search
        // also reads as not scanning.
        return subscription != null && !subscription.isDisposed();
    }

    /**
     * Runs on the timeout thread. Unlike stop(), it tells the listener the scan finished. It does
     * nothing if the scan was already stopped; the lock keeps a concurrent stop() from ending it
     * twice.
     */
    private void finishScan() {
        synchronized (lock) {
            if (isScanning()) {
                subscription.dispose();
                stopTimeoutThread();
                listener.onPPGDeviceScanFinished();
            }
        }
    }

    private void startTimeoutThread() {
        // Each scan gets a new thread, which stopTimeoutThread quits and drops.
        timeoutThread = new HandlerThread("PPGDeviceScanTimeout");
        timeoutThread.start();
        synchronized (lock) {
            timeoutHandler = new Handler(timeoutThread.getLooper());
        }
    }

    private void stopTimeoutThread() {
        // Removes the pending timeout task so that finishScan cannot run after a stop.
        timeoutHandler.removeCallbacksAndMessages(null);
        try {
            timeoutThread.quitSafely();
            timeoutThread = null;
        } catch (NullPointerException e) {
            synchronized (lock) {
                timeoutHandler = null;
            }
        } finally {
            synchronized (lock) {
                timeoutHandler = null;
            }
        }
    }

    @Override
    public void start() {
        // The default scan length is 60 seconds.
        start(60);
    }

    @Override
    public void start(long scanTimeoutSeconds) {
        // Ends any running scan silently before a new one is started, so restarting never leaves
        // an earlier timeout thread running.
        stop();
        DeviceValidator.validate(context);
        if (!DeviceValidator.isSupported(context)) {
            throw new HealthMonitorException("DEVICE", 20);
        }
        // A zero or negative timeout falls back to 60 seconds.
        if (scanTimeoutSeconds <= 0) {
            scanTimeoutSeconds = 60;
        }
        // Results that arrive before this assignment, or after the subscription is disposed, fail
        // isScanning in the predicate and are dropped.
        subscription = polarApi.searchForDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new ScanResultPredicate(this))
                .subscribe(new ScanResultConsumer(this), ErrorConsumer.INSTANCE);
        // The handler is created inside startTimeoutThread, so the thread must start before the
        // task can be posted.
        startTimeoutThread();
        timeoutTask = () -> finishScan();
        // The timeout is converted from seconds to milliseconds; for example, 60 becomes a delay
        // of 60000 ms.
        timeoutHandler.postDelayed(timeoutTask, scanTimeoutSeconds * 1000);
    }

    @Override
    public void stop() {
        // Stopping is silent: the listener gets no scan-finished callback. A scan whose stream
        // failed is disposed already but still has its timeout thread to end.
        synchronized (lock) {
            if (timeoutThread != null) {
                subscription.dispose();
                stopTimeoutThread();
            }
        }
    }
}
