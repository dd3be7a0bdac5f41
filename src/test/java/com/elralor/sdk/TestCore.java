/*
 * Implements both driver interfaces with fixed answers, so a session runs with no real core behind
 * it. processImage and processPPGData record their input in the public image and chunks fields.
 * Each call also appends the same perInput messages to one queue. pollMessage drains that queue
 * one message at a time in insertion order, so after n inputs it holds n copies of each message.
 * The copy-on-write list, concurrent queue and volatile field let one thread write while another
 * reads, without locking.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.license.LicenseActivationInfo;
import com.elralor.sdk.api.license.LicenseUsageInfo;
import com.elralor.sdk.api.vital_signs.VitalSignsResults;
import com.elralor.sdk.license.LicenseMessage;
import com.elralor.sdk.processing.CoreMessage;
import com.elralor.sdk.processing.CoreProcessResult;
import com.elralor.sdk.session.EnabledVitalSigns;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A test's own licence manager and core, for running sessions behind the licence: the licence is
 * valid, every frame gets the given result, every frame or chunk queues the given messages, and a
 * stop returns the given results.
 */
public class TestCore implements SDKDriver, LicenseDriver {
    public final List<PPGDataChunk> chunks = new CopyOnWriteArrayList<>();
    public volatile MeasurementImage image;
    private final Queue<CoreMessage> messages = new ConcurrentLinkedQueue<>();
    private final CoreProcessResult frameResult;
    private final VitalSignsResults results;
    /**
     * Replayed into the message queue after every frame and every chunk. Arrays.asList keeps the
     * varargs order, so messages are polled in the order given.
     */
    private final List<CoreMessage> perInput;

    public TestCore(CoreProcessResult frameResult, VitalSignsResults results, CoreMessage... perInput) {
        this.frameResult = frameResult;
        this.results = results;
        this.perInput = Arrays.asList(perInput);
    }

    @Override
    public LicenseMessage getLicense() {
        // Built fresh on every call from the same fixed values, so every licence check sees
        // identical details.
        return new LicenseMessage(0, new LicenseDetails(new LicenseActivationInfo("test"), new LicenseUsageInfo(), new EnabledVitalSigns()));
    }

    @Override
    public long getHandle() {
        return 1;
    }

    @Override
    public void startMeasurement(MeasurementStartRequest request, long timeout) {
    }

    @Override
    public VitalSignsResults stopMeasurement(EnabledVitalSigns activeVitalSigns, String measurementGuid, long timeZone) {
        // Ignores all three arguments: every stop, including a repeated one, returns the same
        // results object.
        return results;
    }

    @Override
    public CoreProcessResult processImage(MeasurementImage measurementImage) {
        // Keeps only the latest frame; earlier frames are overwritten.
        image = measurementImage;
        messages.addAll(perInput);
        return frameResult;
    }

    @Override
    public void processPPGData(PPGDataChunk ppgData) {
        chunks.add(ppgData);
        messages.addAll(perInput);
    }

    @Override
    public CoreMessage pollMessage() {
        // ConcurrentLinkedQueue.poll returns null once every queued message has been taken.
        return messages.poll();
    }

    @Override
    public void terminateCore() {
    }

    @Override
    public void terminate() {
    }
}
