/*
 * Wraps b0 with a fixed default instance, so the lazily parsed message can be read without passing
 * one in. Equality, hashing and text all act on the resolved message, and each of them forces
 * parsing. The nested iterator c wraps map entries whose value is a LazyField in entry b, whose
 * getValue resolves the message and whose setValue replaces it.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.Iterator;
import java.util.Map;

/**
 * A {@link b0} whose value is resolved against a default instance.
 */
public class LazyField extends b0 {

    /**
     * Default instance used for initialization.
     */
    private MessageLite defaultInstance;

    public LazyField(MessageLite defaultInstance) {
        this.defaultInstance = defaultInstance;
    }

    public MessageLite f() {
        // The first call parses the delayed bytes once; if there are no bytes or they cannot be
        // parsed, the value falls back to the default instance.
        return c(defaultInstance);
    }

    @Override
    public boolean equals(Object obj) {
        return f().equals(obj);
    }

    @Override
    public int hashCode() {
        return f().hashCode();
    }

    @Override
    public String toString() {
        return f().toString();
    }

    /**
     * Iterator that wraps entries holding a {@link LazyField} so that their
     * values are returned as messages.
     */
    static class c<K>
            implements Iterator<Map.Entry<K, Object>> {
        private Iterator<Map.Entry<K, Object>> iterator;

        public c(
                Iterator<Map.Entry<K, Object>> delegate) {
            this.iterator = delegate;
        }

        public Map.Entry<K, Object> next() {
            // Entries whose value is not a LazyField are returned unchanged.
            Map.Entry entry = iterator.next();
            if (entry.getValue() instanceof LazyField) {
                return new b<K>(entry);
            }
            return entry;
        }
        public boolean hasNext() {
            return iterator.hasNext();
        }
        public void remove() {
            iterator.remove();
        }
    }

    static class b<K>
            implements Map.Entry<K, Object> {
        private Map.Entry<K, LazyField> entry;
        private b(Map.Entry<K, LazyField> entry) {
            this.entry = entry;
        }
        public LazyField a() {
            return entry.getValue();
        }
        public K getKey() {
            return entry.getKey();
        }
        public Object getValue() {
            Object value = entry.getValue();
            // A null value is returned as null, without trying to resolve it.
            if (value == null)  {
                return null;
            }
            return ((LazyField) value).f();
        }
        public Object setValue(Object value) {
            if (value instanceof MessageLite) {
                // Replacing the value discards any cached bytes and returns the previous value,
                // which may be null if it was never resolved.
                return entry.getValue().d(((MessageLite) value));
            }
            throw new IllegalArgumentException(
                    "LazyField now only used for MessageSet, "
                            + "and the value of MessageSet must be an instance of MessageLite");
        }
    }

}
