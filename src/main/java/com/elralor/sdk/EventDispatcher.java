/*
 * Contract for routing analytics messages to sinks, either by message type or for every message.
 */
package com.elralor.sdk;

public interface EventDispatcher {
    /**
     * The sink receives the messages of this type.
     */
    void register(MessageType type, MessageSink sink);

    /**
     * The sink receives every message.
     */
    void addHandler(MessageSink sink);

    void dispatch(AnalyticsMessage message);
}
