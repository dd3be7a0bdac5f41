/*
 * Camera settings holding only an image resolution, 640x360 by default.
 */
package com.elralor.sdk.api.session.camera_settings

import android.util.Size

data class UsbCameraSettings (
    val imageResolution: Size = Size(640, 360)
) : CameraSettings()
