/*
 * Declares nothing, so every callback keeps ProcessingListener's own behaviour.
 */
package com.elralor.sdk;

public final class NoOpProcessingListener implements ProcessingListener {
}
