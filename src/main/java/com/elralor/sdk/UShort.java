/*
 * Mirrors Kotlin's boxing of an inline UShort: constructorImpl passes the raw short through
 * unchanged, boxImpl wraps it in an object, and unboxImpl gives it back.
 */
package com.elralor.sdk;

/**
 * A boxed kotlin.UShort: the unsigned value's 16 bits kept in a short, as Kotlin stores it.
 */
public final class UShort {
    private final short data;

    private UShort(short data) {
        this.data = data;
    }

    /**
     * The raw short is the value itself.
     */
    public static short constructorImpl(short data) {
        return data;
    }

    public static UShort boxImpl(short data) {
        return new UShort(data);
    }

    public short unboxImpl() {
        return data;
    }
}
