/*
 * Controls one session: start for a number of seconds, stop, or terminate.
 */
package com.elralor.sdk.api.session;

public interface Session {
    SessionState getState();

    void start(long durationSeconds);

    void stop();

    void terminate();
}
