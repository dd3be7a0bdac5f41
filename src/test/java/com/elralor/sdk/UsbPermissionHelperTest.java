/*
 * Checks UsbPermissionHelper.requestUsbPermissions in two cases. With only a non-camera device
 * present, it answers false at once and registers no receiver. With a camera that lacks
 * permission, it registers one receiver and answers nothing until a broadcast arrives. The test
 * then plays the system's part by sending the permission broadcast twice. It checks that only the
 * first answer reaches the callback and that the receiver is gone afterwards.
 */
package com.elralor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.elralor.sdk.api.UsbPermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class UsbPermissionHelperTest {
    /**
     * Must match the action of the PendingIntent the helper creates; otherwise getBroadcast with
     * FLAG_NO_CREATE returns null and send fails.
     */
    private static final String ACTION = "com.elralor.sdk.USB_PERMISSION";

    @Test
    public void answersFalseWithoutCameraElseThePermissionAnswerOnce() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = context.getSystemService(UsbManager.class);
        List<Boolean> results = new ArrayList<>();

        shadowOf(usbManager).addOrUpdateUsbDevice(UsbCameraSessionTest.device("/dev/bus/usb/001/003", "USB HID Mouse"), false);
        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        UsbPermissionHelper.INSTANCE.requestUsbPermissions(context, granted -> {
            results.add(granted);
            return Unit.INSTANCE;
        });
        // The answer came synchronously, before requestUsbPermissions returned.
        assertEquals(List.of(false), results);
        assertTrue(shadowOf(context).getRegisteredReceivers().isEmpty());

        results.clear();
        // The earlier HID device stays registered alongside this camera.
        shadowOf(usbManager).addOrUpdateUsbDevice(UsbCameraSessionTest.device("/dev/bus/usb/001/004", "USB Camera"), false);
        UsbPermissionHelper.INSTANCE.requestUsbPermissions(context, granted -> {
            results.add(granted);
            return Unit.INSTANCE;
        });
        // No answer yet: the helper is waiting on its receiver.
        assertTrue(results.isEmpty());
        assertEquals(1, shadowOf(context).getRegisteredReceivers().size());

        // The host's part: the system answers through the PendingIntent handed to requestPermission.
        PendingIntent answer = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION).setPackage(context.getPackageName()),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
        // Used as a fill-in intent: send merges EXTRA_PERMISSION_GRANTED into the broadcast.
        Intent granted = new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        answer.send(context, 0, granted);
        // Idling delivers the first broadcast before the second is sent, so the receiver has
        // already handled it.
        shadowOf(Looper.getMainLooper()).idle();
        answer.send(context, 0, granted);
        shadowOf(Looper.getMainLooper()).idle();

        // A single true: the second send did not reach the callback, and no receiver remains
        // registered.
        assertEquals(List.of(true), results);
        assertTrue(shadowOf(context).getRegisteredReceivers().isEmpty());
    }
}
