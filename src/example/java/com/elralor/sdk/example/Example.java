/*
 * Runs the SDK end to end inside Robolectric: it shapes the emulated host (a front camera, BLE, a
 * CA store and a local analytics server) and then drives two sessions in turn. A face session and
 * then a BLE PPG session, built from a device found by the scanner, each wait for READY and the
 * licence check, ask for a measurement the licence refuses, and are terminated. Listener callbacks
 * fill the shared error, device, image and battery fields. The main thread polls those fields in
 * await(), pumping the main looper between checks. Finally it waits for the analytics server to
 * record a SESSION_END event and prints the names of every event it received.
 */
package com.elralor.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.elralor.sdk.AnalyticsFactory;
import com.elralor.sdk.api.SessionEnabledVitalSigns;
import com.elralor.sdk.api.alerts.ErrorData;
import com.elralor.sdk.api.alerts.WarningData;
import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.license.LicenseInfo;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceScanner;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceScannerListener;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionInfoListener;
import com.elralor.sdk.api.session.SessionState;
import com.elralor.sdk.api.session.ppg_device.PPGDeviceInfoListener;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceType;
import com.elralor.sdk.ppg_device_scanner.PPGDeviceScannerFactory;
import com.elralor.sdk.session.FaceSessionBuilder;
import com.elralor.sdk.session.PolarSessionBuilder;
import com.elralor.sdk.standin.AnalyticsServer;
import com.elralor.sdk.standin.AndroidCAStoreProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The SDK's start: a host app's part, run under Robolectric (see ExampleRunner). Arguments: the
 * camera's picture, the BLE device's sample file and the ids of the devices in range, each setting
 * its stand-in's property; without an argument, the property must already be set.
 */
public final class Example implements SessionInfoListener, PPGDeviceInfoListener, PPGDeviceScannerListener {
    /**
     * Argument i sets the property INPUTS[i], so the order is picture, samples, then device ids.
     */
    private static final String[] INPUTS = {"elralor.camera.picture", "elralor.polar.samples", "elralor.polar.devices"};
    private static final LicenseDetails LICENSE = new LicenseDetails("ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF");
    /**
     * Each await call and the final analytics wait get this budget separately.
     */
    private static final long TIMEOUT_MS = 15_000;

    /**
     * Callbacks add to these lists while the main thread reads them in await conditions, so
     * copy-on-write lets them be read and grown without locking.
     */
    private final List<ErrorData> errors = new CopyOnWriteArrayList<>();
    private final List<String> devices = new CopyOnWriteArrayList<>();
    /**
     * Counts every frame delivered; only the first three are printed.
     */
    private volatile int images;
    /**
     * A value of -1 means no report has arrived yet; any reported level, even 0, satisfies the
     * battery >= 0 wait.
     */
    private volatile int battery = -1;
    private volatile PPGDeviceInfo deviceInfo;

    public static void main(String[] args) throws Exception {
        // A fourth argument would index past INPUTS and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i++) {
            System.setProperty(INPUTS[i], args[i]);
        }
        new Example().run(RuntimeEnvironment.getApplication());
    }

    private void run(Context context) throws Exception {
        // The host's parts: a front camera, BLE, the platform's CA store and an analytics server.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A front-facing lens is what a front camera lookup matches, for example the lens-facing
        // search in Camera2Stream.
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("1", camera);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        AndroidCAStoreProvider.install();
        AnalyticsServer server = new AnalyticsServer();
        // Setting the URL and a write key makes AnalyticsFactory build a real client aimed at this
        // server; without the key no events are sent and the SESSION_END wait would time out.
        System.setProperty(AnalyticsFactory.URL_PROPERTY, server.url());
        System.setProperty(AnalyticsFactory.WRITE_KEY_PROPERTY, "example-write-key");
        try {
            Session face = new FaceSessionBuilder(context)
                    .withImageListener(data -> {
                        // The pre-increment counts this frame before the check, so frames 1 to 3
                        // are printed.
                        if (++images <= 3) {
                            Bitmap image = data.getImage();
                            // Masking with 0xFFFFFF drops the alpha byte; for a 640x480 image the
                            // pixel read is (320, 240).
                            System.out.printf("image %dx%d, centre pixel #%06X%n", image.getWidth(), image.getHeight(),
                                    image.getPixel(image.getWidth() / 2, image.getHeight() / 2) & 0xFFFFFF);
                        }
                    })
                    .withSessionInfoListener(this)
                    .withOptions(Map.of("activationId", "example-activation"))
                    .withAnalytics()
                    .build(LICENSE);
            // The licence check reports an error, so at least one error is required before the
            // session counts as set up.
            await("face session READY with images and the licence check",
                    () -> face.getState() == SessionState.READY && images >= 3 && !errors.isEmpty());
            measureAndTerminate(face);

            PPGDeviceScanner scanner = PPGDeviceScannerFactory.create(context, PPGDeviceType.POLAR, this);
            scanner.start();
            await("a BLE device", () -> !devices.isEmpty());
            pause(1000);
            scanner.stop();
            // Clearing the list makes the next wait need an error from the PPG session's own
            // licence check rather than the face session's.
            errors.clear();
            // The first device reported by the scanner is used.
            Session ppg = new PolarSessionBuilder(context, devices.get(0))
                    .withSessionInfoListener(this)
                    .withPPGDeviceInfoListener(this)
                    .build(LICENSE);
            await("PPG session READY with battery, device information and the licence check",
                    () -> ppg.getState() == SessionState.READY && battery >= 0 && deviceInfo != null && !errors.isEmpty());
            measureAndTerminate(ppg);

            // A null result means no matching event arrived within TIMEOUT_MS.
            if (server.await(event -> event.name.equals("SESSION_END"), TIMEOUT_MS) == null) {
                throw new IllegalStateException("timed out waiting for the analytics session end");
            }
            List<String> events = new ArrayList<>();
            server.events().forEach(event -> events.add(event.name));
            System.out.println("analytics server recorded " + events.size() + " events: " + events);
        } finally {
            // The server is stopped even when an await throws on timeout.
            server.stop();
        }
    }

    /** Starts a measurement, which the licence refuses, then ends the session. */
    private void measureAndTerminate(Session session) throws InterruptedException {
        // The current count is the baseline, so only an error raised by this start counts as the
        // refusal.
        int before = errors.size();
        System.out.println("start(30)");
        session.start(30);
        // The session must be back at READY after the refusal before it is terminated.
        await("the licence refusal", () -> errors.size() > before && session.getState() == SessionState.READY);
        session.terminate();
        await("TERMINATED", () -> session.getState() == SessionState.TERMINATED);
    }

    /** Runs the main looper, as an app's main thread would, until the condition holds; throws at the timeout. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is taken per call, so every wait gets the full TIMEOUT_MS.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out waiting for " + what);
            }
            // Callbacks posted to the main thread run only while pause idles the looper, so
            // without this the condition could never change.
            pause(20);
        }
    }

    private static void pause(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while idles at least once even for a zero pause; sleeping min(20, millis) means
        // pause(1000) idles about fifty times and pause(20) once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(Math.min(20, millis));
        } while (System.currentTimeMillis() < end);
    }

    @Override
    public void onSessionStateChange(SessionState state) {
        System.out.println("state " + state);
    }

    @Override
    public void onError(ErrorData error) {
        System.out.println("error " + error.getDomain() + " " + error.getCode());
        // Every error is kept, because the await conditions count them.
        errors.add(error);
    }

    @Override
    public void onWarning(WarningData warning) {
        System.out.println("warning " + warning.getDomain() + " " + warning.getCode());
    }

    @Override
    public void onLicenseInfo(LicenseInfo licenseInfo) {
        System.out.println("licence info received");
    }

    @Override
    public void onEnabledVitalSigns(SessionEnabledVitalSigns enabledVitalSigns) {
        System.out.println("enabled vital signs received");
    }

    @Override
    public void onPPGDeviceFound(PPGDeviceInfo device) {
        System.out.println("device found " + device.getDeviceId());
        // Ids are not deduplicated; the PPG session uses whichever id came first.
        devices.add(device.getDeviceId());
    }

    @Override
    public void onPPGDeviceScanFinished() {
        System.out.println("scan finished");
    }

    @Override
    public void onPPGDeviceInfo(PPGDeviceInfo info) {
        System.out.println("device " + info.getDeviceId() + ", firmware " + info.getVersion());
        // A non-null value satisfies the PPG session's wait.
        deviceInfo = info;
    }

    @Override
    public void onPPGDeviceBatteryLevel(int batteryLevel) {
        System.out.println("battery " + batteryLevel + "%");
        battery = batteryLevel;
    }
}
