/*
 * Camera settings holding only a camera location, FRONT by default.
 */
package com.elralor.sdk.api.session.camera_settings

import com.elralor.sdk.api.session.CameraLocation

data class InternalCameraSettings(
    val cameraLocation: CameraLocation = CameraLocation.FRONT
) : CameraSettings()
