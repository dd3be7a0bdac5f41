/*
 * Lets a session hand each measurement result to analytics.
 */
package com.elralor.sdk

/**
 * Sends a session's analytics events.
 */
interface AnalyticsApi {
    fun track(result: MeasurementResult)
}
