package com.elralor.sdk.ppg_device_scanner;

import android.content.Context;

import com.elralor.sdk.api.HealthMonitorException;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceScanner;
import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceScannerListener;
import com.elralor.sdk.DeviceValidator;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceType;

/**
 * Checks the context and whether the device is supported before anything else is built. An
 * unsupported device throws DEVICE 20 before any scanner or Polar API instance exists.
 */
public class PPGDeviceScannerFactory {

    /**
     * Creates a new {@link PPGDeviceScanner}.
     *
     * @param context  The Application or Activity Context for the scanner to use.
     * @param type     Type of supported devices to scan.
     * @param listener Callback receiver for scan events.
     * @return A PPGDeviceScanner.
     */
    public static PPGDeviceScanner create(Context context, PPGDeviceType type, PPGDeviceScannerListener listener) {
        DeviceValidator.validate(context);
        if (!DeviceValidator.isSupported(context)) {
            throw new HealthMonitorException("DEVICE", 20);
        }
        return new PPGDeviceScannerImpl(context, listener);
    }
}
