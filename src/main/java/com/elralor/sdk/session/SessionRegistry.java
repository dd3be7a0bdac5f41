/*
 * Static registry of every created session, guarded by one lock. The session factory adds each
 * session after building it and asks whether all are terminated before allowing another.
 */
package com.elralor.sdk.session;

import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.api.session.SessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of all created sessions.
 */
abstract class SessionRegistry {
    private static final Object LOCK = new Object();
    /**
     * Nothing in this class removes entries, so terminated sessions stay listed and are checked on
     * every call.
     */
    private static final List sessions = new ArrayList();

    static void registerSession(Session session) {
        synchronized (SessionRegistry.LOCK) {
            SessionRegistry.sessions.add(session);
        }
    }

    static boolean allSessionsTerminated() {
        synchronized (SessionRegistry.LOCK) {
            // Returns true for an empty list. The first non-terminated session stops the scan and
            // returns false.
            for (Session session : (List<Session>) SessionRegistry.sessions) {
                if (session.getState() != SessionState.TERMINATED) {
                    return false;
                }
            }
            return true;
        }
    }
}
