/*
 * Camera settings holding fps (default 30) and image size (default 640x480).
 */
package com.elralor.sdk.api.session.camera_settings

import android.util.Size

data class IpCameraSettings(val fps: Int = 30, val imageSize: Size = Size(640, 480)) : CameraSettings()
