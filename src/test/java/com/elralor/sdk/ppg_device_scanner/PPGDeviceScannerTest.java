/*
 * Drives PPGDeviceScannerFactory under Robolectric. With BLE off, create throws a
 * HealthMonitorException in domain DEVICE with code 20. With BLE on, the device ids listed in a
 * system property are reported through the listener in list order. A scan then finishes exactly
 * once after the shadow clock passes its 5-second timeout. A second scan stopped early never
 * reports finished, even after the clock passes the timeout. Results are read through a concurrent
 * list and an atomic counter and awaited by polling, so callbacks may arrive on any thread.
 */
package com.elralor.sdk.ppg_device_scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceScanner;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceScannerListener;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The PPG-device scan: a scan reports each device the stand-in advertises, ends at its timeout, and a stopped
 * scan ends silently; without BLE no scanner is made.
 */
@RunWith(RobolectricTestRunner.class)
public class PPGDeviceScannerTest {
    /**
     * Device ids in the order they were reported; cleared between the two scans.
     */
    private final List<String> found = new CopyOnWriteArrayList<>();
    /**
     * Counts onPPGDeviceScanFinished calls across both scans.
     */
    private final AtomicInteger finished = new AtomicInteger();
    private final PPGDeviceScannerListener listener = new PPGDeviceScannerListener() {
        @Override
        public void onPPGDeviceFound(PPGDeviceInfo device) {
            found.add(device.getDeviceId());
        }

        @Override
        public void onPPGDeviceScanFinished() {
            finished.incrementAndGet();
        }
    };

    @Test
    public void scanReportsAdvertisedDevicesUntilTimeoutOrStop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With FEATURE_BLUETOOTH_LE off, create must throw instead of returning a scanner.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        try {
            PPGDeviceScannerFactory.create(context, PPGDeviceType.POLAR, listener);
            fail("scanner made without BLE");
        } catch (HealthMonitorException e) {
            assertEquals("DEVICE", e.getDomain());
            assertEquals(20, e.getErrorCode());
        }

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // A comma-separated list; the scan must report exactly these ids, in this order.
        System.setProperty("elralor.polar.devices", "0A1B2C3D,DEADBEEF");
        PPGDeviceScanner scanner = PPGDeviceScannerFactory.create(context, PPGDeviceType.POLAR, listener);
        // The timeout matches the 5 seconds the shadow clock is advanced by below.
        scanner.start(5);
        await(() -> found.size() == 2);
        assertEquals(Arrays.asList("0A1B2C3D", "DEADBEEF"), found);
        // No finish yet: the shadow clock has not moved.
        assertEquals(0, finished.get());
        // Reaching exactly the 5-second timeout ends the scan.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        await(() -> finished.get() == 1);

        found.clear();
        // The same scanner is started again after its first scan finished.
        scanner.start(5);
        await(() -> !found.isEmpty());
        // Stopped before its timeout.
        scanner.stop();
        // Moving 6 seconds passes the timeout, and the 300 ms real sleep gives any late finish
        // time to arrive; the count must stay at 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        Thread.sleep(300);
        assertEquals(1, finished.get());
    }

    /**
     * Polls every 20 ms against System.nanoTime and fails with "timed out" after 10 seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }
}
