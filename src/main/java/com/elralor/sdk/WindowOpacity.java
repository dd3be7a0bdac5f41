/*
 * Two window opacity choices, opaque and transparent, with lowercase constant names.
 */
package com.elralor.sdk;

public enum WindowOpacity {
   opaque,
   transparent
}
