/*
 * Routes device messages to a PPGDeviceInfoListener: battery messages carry an Integer level, and
 * every other message type is taken to carry a PPGDeviceInfo.
 */
package com.elralor.sdk;

import com.elralor.sdk.api.ppg_device_scanner.PPGDeviceInfo;
import com.elralor.sdk.api.session.ppg_device.PPGDeviceInfoListener;

public final class PpgDeviceHandler implements MessageSink {
    private final PPGDeviceInfoListener listener;

    public PpgDeviceHandler(PPGDeviceInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(AnalyticsMessage message) {
        if (message.getType() == MessageType.PPG_DEVICE_BATTERY) {
            listener.onPPGDeviceBatteryLevel((Integer) message.getData());
        } else {
            // Any type except PPG_DEVICE_BATTERY must carry a PPGDeviceInfo, or this cast throws
            // ClassCastException.
            listener.onPPGDeviceInfo((PPGDeviceInfo) message.getData());
        }
    }
}
