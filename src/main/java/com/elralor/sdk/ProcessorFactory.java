/*
 * Builds a SignalProcessor around the given core driver; the processor's listener is set
 * separately, through SignalProcessor.setListener.
 */
package com.elralor.sdk;

public final class ProcessorFactory {
    public enum ProcessorType {
        VITAL_SIGNS, FALL_DETECTION
    }

    private ProcessorFactory() {
    }

    /**
     * Both types run on the same processor: the driver's core decides what it measures.
     */
    public static SignalProcessor create(ProcessorType type, SDKDriver sdkDriver, ProcessingListener processingListener) {
        return new SignalProcessor(sdkDriver);
    }
}
