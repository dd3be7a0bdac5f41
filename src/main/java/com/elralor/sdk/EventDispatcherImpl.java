/*
 * Keeps per-type sink lists and a catch-all list in concurrent collections, so registration can
 * happen while another thread dispatches.
 */
package com.elralor.sdk;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each message, on the dispatching thread, to the sinks of its type in the order they were
 * registered, then to the sinks of every message.
 */
public final class EventDispatcherImpl implements EventDispatcher {
    private final Map<MessageType, List<MessageSink>> sinks = new ConcurrentHashMap<>();
    private final List<MessageSink> allMessageSinks = new CopyOnWriteArrayList<>();

    @Override
    public void register(MessageType type, MessageSink sink) {
        // computeIfAbsent creates each type's list atomically, so two threads registering the
        // first sink of a type do not lose one. A sink registered twice receives each message
        // twice.
        sinks.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(sink);
    }

    @Override
    public void addHandler(MessageSink sink) {
        allMessageSinks.add(sink);
    }

    @Override
    public void dispatch(AnalyticsMessage message) {
        // Iterating a copy-on-write list works on a snapshot, so a sink added during dispatch only
        // gets later messages. An exception from a sink skips every sink after it.
        for (MessageSink sink : sinks.getOrDefault(message.getType(), Collections.emptyList())) {
            sink.send(message);
        }
        for (MessageSink sink : allMessageSinks) {
            sink.send(message);
        }
    }
}
