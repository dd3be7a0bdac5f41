/*
 * Builds the analytics client a session reports through. When no write key is set, the client
 * wraps no library instance and drops every event. Otherwise the analytics library is configured
 * with in-memory storage and a one-second flush. An optional URL property redirects both its API
 * and CDN hosts, with plain http for http URLs. AnalyticsClient then sends each result as an event
 * named after its type, with the measurement mode added and the activation and session ids as the
 * event's user and anonymous ids.
 */
package com.elralor.sdk

import android.content.Context
import com.elralor.sdk.session.MeasurementMode
import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.Configuration
import com.segment.analytics.kotlin.core.RequestFactory
import com.segment.analytics.kotlin.core.Telemetry
import com.segment.analytics.kotlin.core.utilities.InMemoryStorageProvider
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.HttpURLConnection

/**
 * Makes a session's analytics client. The server and its write key are the Java system properties
 * `elralor.analytics.url` (e.g. `http://127.0.0.1:PORT/v1`; unset: the library's own hosts) and
 * `elralor.analytics.writeKey`.
 */
object AnalyticsFactory {
    const val URL_PROPERTY = "elralor.analytics.url"
    const val WRITE_KEY_PROPERTY = "elralor.analytics.writeKey"
    /**
     * Queued events are flushed to the server at least once per second.
     */
    private const val FLUSH_INTERVAL_MS = 1000L

    fun create(context: Context, activationId: String, sessionId: String, measurementMode: MeasurementMode): AnalyticsApi {
        // Without a write key no Analytics client is made: the session's events are dropped and
        // nothing is sent.
        val writeKey = System.getProperty(WRITE_KEY_PROPERTY)
            ?: return AnalyticsClient(null, activationId, sessionId, measurementMode)
        // The library's own usage metrics would go to its vendor's host, not to the set server.
        Telemetry.enable = false
        // In-memory storage keeps queued events only in the process, so unflushed events are lost
        // when it ends.
        val configuration = Configuration(
            writeKey = writeKey,
            application = context,
            storageProvider = InMemoryStorageProvider(),
            flushPolicies = listOf(FrequencyFlushPolicy(FLUSH_INTERVAL_MS)),
        )
        // With no URL property, the library's default hosts are kept.
        System.getProperty(URL_PROPERTY)?.let { url ->
            // The library takes hosts without a scheme and always prefixes https://.
            configuration.apiHost = url.substringAfter("://")
            configuration.cdnHost = url.substringAfter("://")
            // An https URL keeps the library's own request factory.
            if (url.startsWith("http://")) configuration.requestFactory = PlainHttpRequestFactory()
        }
        return AnalyticsClient(Analytics(configuration), activationId, sessionId, measurementMode)
    }

    /** Opens plain http connections for a server set with an http URL. */
    private class PlainHttpRequestFactory : RequestFactory() {
        override fun openConnection(url: String): HttpURLConnection =
            super.openConnection(url.replaceFirst("https://", "http://"))
    }
}

/**
 * Tracks each event under its type's name with its JSON and the measurement mode as properties;
 * the activation id is the event's user id and the session id its anonymous id.
 */
class AnalyticsClient(
    private val analytics: Analytics?,
    private val activationId: String,
    private val sessionId: String,
    private val measurementMode: MeasurementMode,
) : AnalyticsApi {
    override fun track(result: MeasurementResult) {
        // The plus returns a new map, and its measurementMode entry replaces any key of that name
        // in the result's JSON; the value is the enum constant's name.
        val properties = JsonObject(result.json + ("measurementMode" to JsonPrimitive(measurementMode.name)))
        // The library sets its own ids on every event; this closure runs after that.
        analytics?.track(result.type.name, properties) { event ->
            event?.apply {
                userId = activationId
                anonymousId = sessionId
            }
        }
    }
}
