/*
 * Stand-in for the BLE vendor SDK's API implementation and the devices it reaches over the air.
 * It runs on a thread of its own; every callback and stream batch arrives on that thread.
 *
 * Devices in range: the Java system property elralor.polar.devices lists their ids, comma-separated.
 * A device id is 8 hexadecimal digits (e.g. "0A1B2C3D"); connecting to anything else throws
 * PolarInvalidArgument. searchForDevice() reports each listed device once, 100 ms apart, and keeps
 * scanning until disposed. A connection to a listed device reports connecting, then connected, the
 * firmware revision (Device Information Service), the battery level and each requested feature as
 * ready. A valid id that is not listed is never found: the connection stays at "connecting".
 *
 * Samples: every device streams the plain text file the system property elralor.polar.samples
 * names, read at connection. One entry per line; '#' starts a comment, blank lines are skipped:
 *   battery <percent>      the battery level the device reports
 *   firmware <version>     the firmware revision the device reports
 *   ppg <ch> ... <ch>      one PPG sample: its optical channel values (integers), ambient light last
 *   acc <x> <y> <z>        one accelerometer sample, milli-g (integers)
 *   gyro <x> <y> <z>       one gyroscope sample, degrees per second
 * Each stream sends its samples in file order at the sample rate its settings ask for, in batches
 * every 50 ms, stamped by the device clock (nanoseconds since 2000-01-01 UTC). Once a stream has
 * sent its last sample the recording is over: the link drops and the device is reported
 * disconnected (with automatic reconnection on, the API then reports it connecting again, which
 * never succeeds).
 */
package com.polar.sdk.api;

import com.polar.sdk.api.errors.PolarInvalidArgument;
import com.polar.sdk.api.model.PolarAccelerometerData;
import com.polar.sdk.api.model.PolarDeviceInfo;
import com.polar.sdk.api.model.PolarGyroData;
import com.polar.sdk.api.model.PolarPpgData;
import com.polar.sdk.api.model.PolarSensorSetting;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

final class SampleFileBleApi extends PolarBleApi {
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISING_MS = 100;
    private static final long CONNECTION_MS = 200;
    private static final long BATCH_MS = 50;
    /**
     * 2000-01-01T00:00:00Z in Unix milliseconds, the device clock's epoch.
     */
    private static final long DEVICE_EPOCH_MS = 946684800000L;

    private final Set<PolarBleSdkFeature> features = EnumSet.noneOf(PolarBleSdkFeature.class);
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "polar-ble");
        thread.setDaemon(true);
        return thread;
    });
    private final Scheduler scheduler = Schedulers.from(executor);
    private volatile PolarBleApiCallback callback;
    private volatile boolean automaticReconnection;
    /**
     * The connected device with its recording; null while no link is up.
     */
    private volatile Link link;

    SampleFileBleApi(Set<PolarBleSdkFeature> features) {
        this.features.addAll(features);
    }

    @Override
    public void setApiCallback(PolarBleApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setAutomaticReconnection(boolean enable) {
        this.automaticReconnection = enable;
    }

    @Override
    public Flowable<PolarDeviceInfo> searchForDevice() {
        List<String> ids = devicesInRange();
        return Flowable.interval(ADVERTISING_MS, TimeUnit.MILLISECONDS, scheduler)
                .take(ids.size())
                .map(i -> new PolarDeviceInfo(ids.get(i.intValue())))
                .concatWith(Flowable.never());
    }

    @Override
    public void connectToDevice(String identifier) throws PolarInvalidArgument {
        checkId(identifier);
        PolarDeviceInfo device = new PolarDeviceInfo(identifier);
        report(c -> c.deviceConnecting(device));
        if (devicesInRange().contains(identifier)) {
            // The sample file is read here, on the caller's thread. A missing file surfaces as
            // UncheckedIOException, and a malformed line as IllegalArgumentException or a parse or
            // index exception, all thrown from connectToDevice. The SDK method declares only
            // PolarInvalidArgument.
            Recording recording = Recording.read(System.getProperty("elralor.polar.samples"));
            executor.schedule(() -> connected(new Link(device, recording)), CONNECTION_MS, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void disconnectFromDevice(String identifier) throws PolarInvalidArgument {
        checkId(identifier);
        Link current = link;
        if (current != null && current.device.getDeviceId().equals(identifier)) {
            link = null;
            report(c -> c.deviceDisconnected(current.device));
        }
    }

    @Override
    public Flowable<PolarPpgData> startPpgStreaming(String identifier, PolarSensorSetting setting) {
        return stream(identifier, setting, recording -> recording.ppg, (times, rows) -> {
            List<PolarPpgData.PolarPpgSample> samples = new ArrayList<>();
            for (int i = 0; i < times.length; i++) {
                List<Integer> channels = new ArrayList<>();
                for (double value : rows.get(i)) {
                    channels.add((int) value);
                }
                samples.add(new PolarPpgData.PolarPpgSample(times[i], channels));
            }
            return new PolarPpgData(samples);
        });
    }

    @Override
    public Flowable<PolarAccelerometerData> startAccStreaming(String identifier, PolarSensorSetting setting) {
        return stream(identifier, setting, recording -> recording.acc, (times, rows) -> {
            List<PolarAccelerometerData.PolarAccelerometerDataSample> samples = new ArrayList<>();
            for (int i = 0; i < times.length; i++) {
                double[] row = rows.get(i);
                samples.add(new PolarAccelerometerData.PolarAccelerometerDataSample(times[i], (int) row[0], (int) row[1], (int) row[2]));
            }
            return new PolarAccelerometerData(samples);
        });
    }

    @Override
    public Flowable<PolarGyroData> startGyroStreaming(String identifier, PolarSensorSetting setting) {
        return stream(identifier, setting, recording -> recording.gyro, (times, rows) -> {
            List<PolarGyroData.PolarGyroDataSample> samples = new ArrayList<>();
            for (int i = 0; i < times.length; i++) {
                double[] row = rows.get(i);
                samples.add(new PolarGyroData.PolarGyroDataSample(times[i], (float) row[0], (float) row[1], (float) row[2]));
            }
            return new PolarGyroData(samples);
        });
    }

    @Override
    public void cleanup() {
        link = null;
        executor.shutdownNow();
    }

    private static List<String> devicesInRange() {
        List<String> ids = new ArrayList<>();
        for (String id : System.getProperty("elralor.polar.devices", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static void checkId(String identifier) throws PolarInvalidArgument {
        if (identifier == null || !identifier.matches("[0-9A-Fa-f]{8}")) {
            throw new PolarInvalidArgument("not a device id: " + identifier);
        }
    }

    /**
     * Calls the callback on the API's thread.
     */
    private void report(Consumer<PolarBleApiCallback> event) {
        executor.execute(() -> {
            PolarBleApiCallback current = callback;
            if (current != null) {
                event.accept(current);
            }
        });
    }

    private void connected(Link newLink) {
        link = newLink;
        String id = newLink.device.getDeviceId();
        report(c -> c.deviceConnected(newLink.device));
        if (features.contains(PolarBleSdkFeature.FEATURE_DEVICE_INFO) && newLink.recording.firmware != null) {
            report(c -> c.disInformationReceived(id, FIRMWARE_REVISION, newLink.recording.firmware));
        }
        if (features.contains(PolarBleSdkFeature.FEATURE_BATTERY_INFO) && newLink.recording.battery >= 0) {
            report(c -> c.batteryLevelReceived(id, newLink.recording.battery));
        }
        for (PolarBleSdkFeature feature : features) {
            report(c -> c.bleSdkFeatureReady(id, feature));
        }
    }

    /**
     * The recording is over: the link drops, unless it already did.
     */
    private void linkLost(Link lost) {
        if (link == lost) {
            link = null;
            report(c -> c.deviceDisconnected(lost.device));
            if (automaticReconnection) {
                report(c -> c.deviceConnecting(lost.device));
            }
        }
    }

    /**
     * Sends the recording's rows of one stream at the setting's sample rate. The stream ends when
     * the link drops; after its last row it drops the link itself.
     */
    private <T> Flowable<T> stream(String identifier, PolarSensorSetting setting, Function<Recording, List<double[]>> rowsOf, BiFunction<long[], List<double[]>, T> batchOf) {
        // Only the first sample rate in the setting is read. Any range, resolution or channel
        // entries are ignored, whereas the SDK passes the whole setting to the device.
        int rate = setting.getSettings().get(PolarSensorSetting.SettingType.SAMPLE_RATE).iterator().next();
        return Flowable.create(emitter -> {
            Link streaming = link;
            if (streaming == null || !streaming.device.getDeviceId().equals(identifier)) {
                emitter.onError(new IllegalStateException(identifier + " is not connected"));
                return;
            }
            List<double[]> rows = rowsOf.apply(streaming.recording);
            long startNanos = System.nanoTime();
            long startClock = (System.currentTimeMillis() - DEVICE_EPOCH_MS) * 1_000_000L;
            int[] sent = {0};
            ScheduledFuture<?> task = executor.scheduleAtFixedRate(() -> {
                if (link != streaming) {
                    emitter.onComplete();
                    return;
                }
                int due = (int) Math.min(rows.size(), (System.nanoTime() - startNanos) * rate / 1_000_000_000L);
                if (due > sent[0]) {
                    long[] times = new long[due - sent[0]];
                    for (int i = 0; i < times.length; i++) {
                        times[i] = startClock + (sent[0] + i) * 1_000_000_000L / rate;
                    }
                    emitter.onNext(batchOf.apply(times, rows.subList(sent[0], due)));
                    sent[0] = due;
                }
                if (due == rows.size()) {
                    emitter.onComplete();
                    linkLost(streaming);
                }
            }, BATCH_MS, BATCH_MS, TimeUnit.MILLISECONDS);
            emitter.setCancellable(() -> task.cancel(false));
        }, BackpressureStrategy.BUFFER);
    }

    private static final class Link {
        final PolarDeviceInfo device;
        final Recording recording;

        Link(PolarDeviceInfo device, Recording recording) {
            this.device = device;
            this.recording = recording;
        }
    }

    /**
     * The sample file's contents.
     */
    private static final class Recording {
        int battery = -1;
        String firmware;
        final List<double[]> ppg = new ArrayList<>();
        final List<double[]> acc = new ArrayList<>();
        final List<double[]> gyro = new ArrayList<>();

        static Recording read(String path) {
            Recording recording = new Recording();
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
                    if (parts[0].isEmpty()) {
                        continue;
                    }
                    if (parts[0].equals("firmware")) {
                        recording.firmware = parts[1];
                        continue;
                    }
                    double[] values = Arrays.stream(parts, 1, parts.length).mapToDouble(Double::parseDouble).toArray();
                    switch (parts[0]) {
                        case "battery":
                            recording.battery = (int) values[0];
                            break;
                        case "ppg":
                            recording.ppg.add(values);
                            break;
                        case "acc":
                            recording.acc.add(values);
                            break;
                        case "gyro":
                            recording.gyro.add(values);
                            break;
                        default:
                            throw new IllegalArgumentException(path + ": unknown entry " + line);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return recording;
        }
    }
}
