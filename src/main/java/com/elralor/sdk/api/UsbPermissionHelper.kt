package com.elralor.sdk.api

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Build
import java.util.concurrent.atomic.AtomicBoolean

object UsbPermissionHelper {
    /**
     * Creates a BroadcastReceiver for USB permission results that reports only the first result
     * it receives.
     *
     * @param onPermissionResult Callback to be invoked when permission is granted or denied.
     * @return The created BroadcastReceiver instance.
     */
    private fun createReceiver(onPermissionResult: (Boolean) -> Unit): BroadcastReceiver =
        object : BroadcastReceiver() {
            // Per-receiver flag. compareAndSet lets only the first matching broadcast reach the
            // callback.
            private val handled = AtomicBoolean(false)

            override fun onReceive(context: Context, intent: Intent) {
                // The filter also admits USB_ACCESSORY_ATTACHED, so this action check drops those
                // broadcasts. A missing extra counts as denied.
                if (intent.action == "com.elralor.sdk.USB_PERMISSION" && handled.compareAndSet(false, true)) {
                    onPermissionResult(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                }
            }
        }

    /**
     * Requests USB permissions for the first non-HID device.
     *
     * @param context The application context.
     * @param onPermissionResult Callback to be invoked when permission is granted or denied.
     */
    fun requestUsbPermissions(context: Context, onPermissionResult: (Boolean) -> Unit) {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        
        // Find the first non-HID device
        val device = usbManager.deviceList.values.firstOrNull { 
            val productName = it.productName
            // Devices with a null product name are skipped. The "HID" match is case-sensitive.
            productName != null && productName.contains("HID").not()
        }
        
        // If no non-HID device is found, call callback with false
        if (device == null) {
            // Reported synchronously before any receiver is registered, so nothing needs
            // unregistering.
            onPermissionResult(false)
            return
        }
        
        // Create a receiver for USB permission requests
        var usbReceiver: BroadcastReceiver? = null
        // Declared first so the lambda can unregister its own receiver once the result arrives.
        usbReceiver = createReceiver { isGranted ->
            try {
                context.unregisterReceiver(usbReceiver)
            } catch (e: IllegalArgumentException) {
                // Receiver already unregistered
            }
            onPermissionResult(isGranted)
        }
        
        // Must match the action checked in onReceive. The PendingIntent below stays mutable so the
        // system can add EXTRA_PERMISSION_GRANTED.
        val usbIntent = Intent("com.elralor.sdk.USB_PERMISSION")
        val filter = IntentFilter("com.elralor.sdk.USB_PERMISSION")
        // Limits delivery to this app, so the not-exported receiver still gets the result.
        usbIntent.setPackage(context.packageName)
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
        
        // Register receiver with appropriate flags based on Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(usbReceiver, filter)
        }
        
        // Request permission
        usbManager.requestPermission(
            device,
            PendingIntent.getBroadcast(
                context,
                0,
                usbIntent,
                PendingIntent.FLAG_MUTABLE
            )
        )
    }
}
