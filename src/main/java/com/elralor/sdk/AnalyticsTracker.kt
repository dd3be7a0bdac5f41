/*
 * Turns SDK messages into analytics events on a dedicated background thread. send posts each
 * message to that thread's handler, where dispatchMessage casts the payload according to its type
 * and either records an event through analyticsApi or stores a value. License, device and
 * measurement-start messages fill activationId, deviceInfo and measurementDuration, which are read
 * when final results arrive, so they must be sent earlier to be included. Because dispatch runs on
 * one looper, these fields are touched in posting order.
 */
package com.elralor.sdk

import android.os.Handler
import android.os.HandlerThread
import com.elralor.sdk.api.alerts.ErrorData
import com.elralor.sdk.api.alerts.WarningData
import com.elralor.sdk.api.fall_detection.FallDetectionData
import com.elralor.sdk.api.license.LicenseInfo
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo
import com.elralor.sdk.api.session.SessionState
import com.elralor.sdk.internal.MeasurementInfo
import com.elralor.sdk.session.MeasurementResults

class AnalyticsTracker(private val analyticsApi: AnalyticsApi) : MessageSink {

    private val handler: Handler

    init {
        val thread = HandlerThread("analytics_thread")
        thread.start()
        handler = Handler(thread.looper)
    }

    private var activationId: String? = null
    private var measurementDuration: Long? = null
    private var deviceInfo: PPGDeviceInfo? = null

    companion object {
        private fun dispatchMessage(message: AnalyticsMessage, tracker: AnalyticsTracker) {
            when (message.type) {
                // Only the TERMINATED state yields an event. Other states are ignored, and a
                // payload of another type throws a ClassCastException on the analytics thread.
                MessageType.SESSION_STATE -> with(message.data as SessionState) {
                    if (this == SessionState.TERMINATED) {
                        tracker.trackSessionEnd()
                    }
                }

                MessageType.MEASUREMENT_START -> tracker.trackMeasurementStart(message.data as MeasurementInfo)

                MessageType.FINAL_RESULTS -> tracker.trackFinalResults(message.data as MeasurementResults)

                MessageType.PPG_DEVICE_INFO -> tracker.deviceInfo = message.data as PPGDeviceInfo

                MessageType.ERROR -> tracker.trackError(message.data as ErrorData)

                MessageType.WARNING -> tracker.trackWarning(message.data as WarningData)

                MessageType.FALL_DETECTED -> tracker.trackFallDetection(message.data as FallDetectionData)

                // The safe cast means that a payload that is not a LicenseInfo, or one with no
                // activation info, resets activationId to null instead of throwing.
                MessageType.LICENSE_INFO -> tracker.activationId =
                    (message.data as? LicenseInfo)?.licenseActivationInfo?.activationID

                else -> {}
            }
        }
    }

    private fun trackSessionEnd() = analyticsApi.track(SessionEndedEvent())

    private fun trackMeasurementStart(info: MeasurementInfo) {
        // This is kept so that the later MeasurementEndEvent can report the duration.
        measurementDuration = info.measurementDuration
        analyticsApi.track(
            MeasurementStartEvent(
                info.measurementTimestamp,
                info.measurementDuration,
            )
        )
    }

    /**
     * activationId, deviceInfo and measurementDuration stay null here unless their messages were
     * dispatched before this one.
     */
    private fun trackFinalResults(result: MeasurementResults) {
        analyticsApi.track(
            MeasurementEndEvent(
                result.vitalSignsResults,
                activationId,
                result.errorCode,
                deviceInfo,
                measurementDuration
            )
        )
    }

    private fun trackFallDetection(data: FallDetectionData) =
        analyticsApi.track(FallDetectedEvent(data.time))

    private fun trackWarning(data: WarningData) =
        analyticsApi.track(WarningEvent(data.code))

    private fun trackError(data: ErrorData) =
        analyticsApi.track(ErrorEvent(data.code))

    override fun send(message: AnalyticsMessage) {
        // Posting returns at once to the caller, and all messages are handled one at a time in the
        // order they were sent.
        handler.post { dispatchMessage(message, this) }
    }

}
