package com.elralor.sdk;

/**
 * Handed to each processor a session creates.
 */
public interface ProcessingListener {
}
