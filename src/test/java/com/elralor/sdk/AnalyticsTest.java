/*
 * Checks that a face session sends analytics events only when the builder enables analytics and
 * the options carry an activationId. The test points the SDK at a local AnalyticsServer through
 * two system properties. It then builds three sessions that differ in those two inputs and
 * terminates each one before building the next. The anonymousId of the first SESSION_START ties
 * together the first session's events, so any event with another id afterwards must come from the
 * other two sessions.
 */
package com.elralor.sdk;

import static com.elralor.sdk.Events.terminate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elralor.sdk.api.license.LicenseDetails;
import com.elralor.sdk.api.session.Session;
import com.elralor.sdk.session.FaceSessionBuilder;
import com.elralor.sdk.session.SessionBuilder;
import com.elralor.sdk.standin.AnalyticsServer;
import com.elralor.sdk.standin.AndroidCAStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final long TIMEOUT_MS = 15000;

    @Test
    public void faceSessionEventsReachTheServerOnlyWithAnalyticsAndAnActivationId() throws Exception {
        AndroidCAStoreProvider.install();
        AnalyticsServer server = new AnalyticsServer();
        // System properties are global to the JVM, so the finally block clears both; without that,
        // later tests would still send to this server.
        System.setProperty(AnalyticsFactory.URL_PROPERTY, server.url());
        System.setProperty(AnalyticsFactory.WRITE_KEY_PROPERTY, "test-write-key");
        try {
            Session session = build(true, Map.of("activationId", "activation-1"));
            AnalyticsServer.Event start;
            try {
                // The test treats a null from await as "no matching event within the timeout".
                start = server.await(e -> e.name.equals("SESSION_START"), TIMEOUT_MS);
                assertNotNull(start);
                assertEquals("activation-1", start.userId);
                assertEquals("FACE", start.properties.getString("measurementMode"));
                // Only an Events instance was added, and only as a SessionInfoListener, so the
                // other two listener flags must be false.
                assertTrue(start.properties.getBoolean("hasSessionInfoListener"));
                assertFalse(start.properties.getBoolean("hasVitalSignsListener"));
                assertFalse(start.properties.getBoolean("hasImageListener"));
                assertNotNull("licence refusal", server.await(e -> e.name.equals("ERROR")
                        && e.properties.optInt("code") == 2001, TIMEOUT_MS));
                // A zero timeout checks at once: the session must not have ended before terminate.
                assertNull(server.await(e -> e.name.equals("SESSION_END"), 0));
            } finally {
                terminate(session);
            }
            String sessionId = start.anonymousId;
            assertNotNull(server.await(e -> e.name.equals("SESSION_END") && sessionId.equals(e.anonymousId), TIMEOUT_MS));

            // Analytics off but with an id, then on without one: neither session may send
            // anything.
            terminate(build(false, Map.of("activationId", "activation-2")));
            terminate(build(true, Map.of()));
            // Two flush intervals: a client of either session would have sent its events by then.
            assertNull(server.await(e -> !sessionId.equals(e.anonymousId), 2500));
        } finally {
            System.clearProperty(AnalyticsFactory.URL_PROPERTY);
            System.clearProperty(AnalyticsFactory.WRITE_KEY_PROPERTY);
            server.stop();
        }
    }

    private static Session build(boolean analytics, Map<String, Object> options) {
        SessionBuilder builder = new FaceSessionBuilder(RuntimeEnvironment.getApplication())
                .withSessionInfoListener(new Events())
                .withOptions(options);
        if (analytics) {
            builder.withAnalytics();
        }
        return builder.build(new LicenseDetails("ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF"));
    }
}
