/*
 * Wraps a raw long duration and forwards parsing and ISO formatting to kotlin-stdlib through two
 * method handles, resolved once when the class loads. Everything the stdlib throws goes through
 * rethrow, so callers only ever see unchecked exceptions.
 */
package com.elralor.sdk;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * A boxed kotlin.time.Duration in Kotlin's raw long encoding. Parsing and ISO-8601 text are
 * kotlin-stdlib's own, reached through method handles because their compiled names are
 * hyphenated and cannot be written in Java source.
 */
public final class Duration {
    public static final Companion Companion = new Companion();

    private static final MethodHandle PARSE;
    private static final MethodHandle TO_ISO_STRING;

    /**
     * The stdlib's raw encoding is kept as is; nothing in this class reads its bits.
     */
    private final long rawValue;

    private Duration(long rawValue) {
        this.rawValue = rawValue;
    }

    public static Duration boxImpl(long rawValue) {
        return new Duration(rawValue);
    }

    public long unboxImpl() {
        return rawValue;
    }

    /**
     * Formats a raw duration as ISO-8601 text, e.g. "PT1M30S".
     */
    public static String toIsoString(long rawValue) {
        try {
            // invokeExact needs the call site's types to match the handle exactly, which is why
            // the result is cast to String; a mismatch would throw WrongMethodTypeException.
            return (String) TO_ISO_STRING.invokeExact(rawValue);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The stdlib methods declare no checked exception: pass on what they throw.
     */
    private static RuntimeException rethrow(Throwable e) {
        // Errors are thrown from here. Everything else is returned, so that callers write throw
        // rethrow(e) and the catch block visibly ends in a throw.
        if (e instanceof Error) {
            throw (Error) e;
        }
        // A checked throwable is wrapped in IllegalStateException, with the original as its cause.
        return e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Parses ISO-8601 or Kotlin's own duration text into a raw duration; throws
         * IllegalArgumentException for text that is neither.
         */
        public long parse(String value) {
            try {
                // A virtual handle takes its receiver first, so the stdlib's Companion instance is
                // passed before the text, and the long cast keeps the call exact.
                return (long) PARSE.invokeExact(kotlin.time.Duration.Companion, value);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }
    }

    static {
        MethodHandles.Lookup lookup = MethodHandles.publicLookup();
        try {
            PARSE = lookup.findVirtual(kotlin.time.Duration.Companion.class, "parse-UwyO8pc",
                    MethodType.methodType(long.class, String.class));
            TO_ISO_STRING = lookup.findStatic(kotlin.time.Duration.class, "toIsoString-impl",
                    MethodType.methodType(String.class, long.class));
        } catch (ReflectiveOperationException e) {
            // If either method cannot be found, the class fails to initialise, and every later use
            // of Duration throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }
}
