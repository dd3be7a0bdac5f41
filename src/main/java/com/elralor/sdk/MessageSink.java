/*
 * Contract for a receiver of analytics messages, as registered with an EventDispatcher.
 */
package com.elralor.sdk;

public interface MessageSink {
    void send(AnalyticsMessage message);
}
