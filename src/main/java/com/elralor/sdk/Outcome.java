/*
 * Marker interface carrying a result type R and declaring no methods.
 */
package com.elralor.sdk;

public interface Outcome<R> {
}
