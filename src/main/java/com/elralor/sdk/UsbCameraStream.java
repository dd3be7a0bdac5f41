/*
 * Implements CameraStream over a USB camera through UvcCamera. The constructor looks up the device
 * once. start reports ERROR_NO_DEVICE or ERROR_NO_PERMISSION to the listener and returns when it
 * cannot proceed. Otherwise it opens the device, sets the frame size, signals ready, then streams
 * every frame to the listener. stop closes the camera only if one was opened and clears the field,
 * so repeated stop calls do nothing.
 */
package com.elralor.sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Size;

import java.util.HashMap;

import uvc.UvcCamera;

/**
 * A USB camera read through the UVC driver: the first non-HID device, the one
 * UsbPermissionHelper asks permission for. Frames are ARGB_8888 pixels of the requested size.
 */
class UsbCameraStream implements CameraStream {
    /**
     * No USB camera is attached.
     */
    static final int ERROR_NO_DEVICE = 1301;
    /**
     * The app has no permission for the USB camera.
     */
    static final int ERROR_NO_PERMISSION = 1302;

    private final UsbManager usbManager;
    private final UsbDevice device;
    private final Size imageResolution;
    private UvcCamera camera;

    UsbCameraStream(Context context, Size imageResolution) {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The device is chosen only here, so a camera attached after construction is not seen; the
        // field stays null when no device matches.
        this.device = findCamera(usbManager);
        this.imageResolution = imageResolution;
    }

    /**
     * Picks the device as UsbPermissionHelper does: a product name that does not contain "HID".
     */
    private static UsbDevice findCamera(UsbManager usbManager) {
        for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            String productName = usbDevice.getProductName();
            if (productName != null && !productName.contains("HID")) {
                return usbDevice;
            }
        }
        return null;
    }

    @Override
    public void start(Listener listener) {
        if (device == null) {
            listener.onStreamError(ERROR_NO_DEVICE);
            return;
        }
        // Checked before openDevice, so without permission nothing is opened and onStreamReady is
        // never sent.
        if (!usbManager.hasPermission(device)) {
            listener.onStreamError(ERROR_NO_PERMISSION);
            return;
        }
        // Width and height are copied into locals, so the frame callback reports the same size on
        // every frame.
        int width = imageResolution.getWidth();
        int height = imageResolution.getHeight();
        camera = UvcCamera.open(usbManager.openDevice(device));
        camera.setFrameSize(width, height);
        // Sent before startStreaming, so the listener hears of readiness before any frame from
        // this start.
        listener.onStreamReady();
        // Each frame passes width * 4 as the byte count of one row of 4-byte pixels (640 wide
        // gives 2560). The nanosecond timestamp is divided by 1e9 into seconds, so 1500000000
        // becomes 1.5. Each frame gets a new empty metadata map.
        camera.startStreaming((frame, timestampNanos) -> listener.onFrame(frame, width, height, width * 4, 4,
                timestampNanos / 1e9, new FrameMetadata(new HashMap<>())));
    }

    @Override
    public void stop() {
        if (camera != null) {
            camera.close();
            camera = null;
        }
    }

    @Override
    public String getCameraId() {
        // Null when no camera was found in the constructor, otherwise the system's name for the
        // device.
        return device != null ? device.getDeviceName() : null;
    }

    @Override
    public int getSensorRotation() {
        return 0;
    }

    // A USB camera has no torch and no exposure or white-balance lock, so these do nothing.
    @Override
    public void setTorch(boolean on) {
    }

    @Override
    public void setMeasurementActive(boolean active) {
    }
}
