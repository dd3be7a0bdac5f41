package com.elralor.sdk;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Makes the read-only list of an enum's constants that its getEntries() returns.
 */
public final class EntryListFactory {

    private EntryListFactory() {
    }

    /**
     * Wraps the array (a fresh copy from values()) without copying it; the list refuses changes.
     */
    public static <E extends Enum<E>> EnumList<E> create(E[] entries) {
        return new ArrayEnumList<>(entries);
    }

    private static final class ArrayEnumList<E extends Enum<E>> extends AbstractList<E>
            implements EnumList<E>, RandomAccess {
        private final E[] entries;

        ArrayEnumList(E[] entries) {
            this.entries = entries;
        }

        @Override
        public E get(int index) {
            return entries[index];
        }

        @Override
        public int size() {
            return entries.length;
        }
    }
}
