/*
 * Pairs a MessageType with an optional payload. The one-argument constructor leaves the data null,
 * so handlers must allow getData() to return null.
 */
package com.elralor.sdk;

/**
 * One event of a session, carried by its event dispatcher to the handlers of its type.
 */
public final class AnalyticsMessage {
    private final MessageType type;
    private final Object data;

    public AnalyticsMessage(MessageType type) {
        this(type, null);
    }

    public AnalyticsMessage(MessageType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public MessageType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
