/*
 * Names the stages of a connection, from INIT through STREAMING to DISCONNECTED.
 */
package com.elralor.sdk;

public enum ConnectionState {
    INIT, CONNECTING, CONNECTED, STREAMING, DISCONNECTED
}
