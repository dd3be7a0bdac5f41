/*
 * Builds the analytics events of a session as type-plus-JSON pairs: each class fixes its
 * MeasurementType and fills its JSON once, at construction, from its constructor arguments. The
 * session start event records how the session was configured, and the others carry a timestamp, a
 * duration or an alert code.
 */
package com.elralor.sdk

import com.elralor.sdk.api.images.DeviceOrientation
import com.elralor.sdk.api.license.LicenseDetails
import com.elralor.sdk.api.session.CameraLocation
import com.elralor.sdk.api.session.user_info.UserInformation
import com.elralor.sdk.session.MeasurementMode
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * One analytics event: its type names it, its JSON is its properties.
 */
interface MeasurementResult {
    val type: MeasurementType
    val json: JsonObject
}

enum class MeasurementType {
    SESSION_START, SESSION_END, MEASUREMENT_START, MEASUREMENT_END, FALL_DETECTED, WARNING, ERROR
}

/**
 * The start of a session: how it was built. Only the licence's product id is sent, never its key.
 */
class AnalyticsEvent(
    measurementMode: MeasurementMode,
    userInformation: UserInformation?,
    licenseDetails: LicenseDetails?,
    detectionAlwaysOn: Boolean?,
    deviceOrientation: DeviceOrientation?,
    strictMeasurementGuidance: Boolean?,
    hasImageListener: Boolean?,
    hasVitalSignsListener: Boolean?,
    hasSessionInfoListener: Boolean?,
    hasPpgDeviceInfoListener: Boolean?,
    hasFallDetectionListener: Boolean?,
    cameraLocation: CameraLocation?,
) : MeasurementResult {
    override val type = MeasurementType.SESSION_START
    /**
     * Nullable values go through kotlinx's nullable put overloads, which store JSON null, so every
     * key is present. With no user information, sex, age, weight, height and smoking status are
     * all null.
     */
    override val json = buildJsonObject {
        put("measurementMode", measurementMode.name)
        put("sex", userInformation?.sex?.name)
        put("age", userInformation?.age)
        put("weight", userInformation?.weight)
        put("height", userInformation?.height)
        put("smokingStatus", userInformation?.smokingStatus?.name)
        put("productId", licenseDetails?.productId)
        put("detectionAlwaysOn", detectionAlwaysOn)
        put("deviceOrientation", deviceOrientation?.name)
        put("strictMeasurementGuidance", strictMeasurementGuidance)
        put("hasImageListener", hasImageListener)
        put("hasVitalSignsListener", hasVitalSignsListener)
        put("hasSessionInfoListener", hasSessionInfoListener)
        put("hasPpgDeviceInfoListener", hasPpgDeviceInfoListener)
        put("hasFallDetectionListener", hasFallDetectionListener)
        put("cameraLocation", cameraLocation?.name)
    }
}

class SessionEndedEvent : MeasurementResult {
    override val type = MeasurementType.SESSION_END
    /**
     * An empty object: the end of a session carries no properties.
     */
    override val json = JsonObject(emptyMap())
}

/**
 * Both values are written as given, with no unit conversion.
 */
class MeasurementStartEvent(measurementTimestamp: Long, measurementDuration: Long) : MeasurementResult {
    override val type = MeasurementType.MEASUREMENT_START
    override val json = buildJsonObject {
        put("measurementTimestamp", measurementTimestamp)
        put("measurementRequestedDuration", measurementDuration)
    }
}

class FallDetectedEvent(time: Long) : MeasurementResult {
    override val type = MeasurementType.FALL_DETECTED
    override val json = buildJsonObject { put("time", time) }
}

/**
 * Warning and error events carry only the numeric code, so the same code can appear in both, told
 * apart only by type.
 */
class WarningEvent(code: Int) : MeasurementResult {
    override val type = MeasurementType.WARNING
    override val json = buildJsonObject { put("code", code) }
}

class ErrorEvent(code: Int) : MeasurementResult {
    override val type = MeasurementType.ERROR
    override val json = buildJsonObject { put("code", code) }
}
