/*
 * Prepares the Robolectric application for a camera session and returns it. It installs the CA
 * store provider, points the picture system property at the camera-picture.png test resource, and
 * registers a shadow camera with the given id and lens facing on the shadow CameraManager. Nothing
 * here clears the property or removes the camera, so both stay in place for the rest of the test.
 */
package com.elralor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.elralor.sdk.standin.AndroidCAStoreProvider;
import com.elralor.sdk.standin.SurfaceImageStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;

/**
 * The host app's part of a camera session: the CA key store, a camera (by default front camera
 * "1") turned 270 degrees, showing the test picture.
 */
public final class TestHost {
    private TestHost() {
    }

    public static Context withFrontCamera() throws Exception {
        // Fixes the camera id as "1"; tests that check the frame's camera id expect this value.
        return withCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
    }

    public static Context withCamera(String id, int lensFacing) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AndroidCAStoreProvider.install();
        // The resource URL is turned into a URI and then a File, giving a plain file-system path
        // for the property value.
        System.setProperty(SurfaceImageStandIn.PICTURE_PROPERTY, new File(TestHost.class.getResource("/camera-picture.png").toURI()).getPath());
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, lensFacing);
        // Sensor orientation is always 270, whatever the lens facing.
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera(id, characteristics);
        return context;
    }
}
