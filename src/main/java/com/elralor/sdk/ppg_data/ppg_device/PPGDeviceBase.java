/*
 * Keeps the single listener a PPG device reports to; subclasses read the protected field, and
 * clearListener leaves it null until set again.
 */
package com.elralor.sdk.ppg_data.ppg_device;

import com.elralor.sdk.PPGDevice;
import com.elralor.sdk.PPGDeviceListener;

abstract class PPGDeviceBase implements PPGDevice {
    protected PPGDeviceListener listener;

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void setListener(PPGDeviceListener listener) {
        this.listener = listener;
    }

}
