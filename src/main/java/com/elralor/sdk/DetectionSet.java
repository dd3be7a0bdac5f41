/*
 * Keeps the list it is given by reference, so later changes to that list show through it.
 */
package com.elralor.sdk;

import java.util.List;

/**
 * What started fall detection: 1 for a listener, 2 for the option.
 */
public final class DetectionSet {
    private final List<Integer> detections;

    public DetectionSet(List<Integer> detections) {
        this.detections = detections;
    }
}
