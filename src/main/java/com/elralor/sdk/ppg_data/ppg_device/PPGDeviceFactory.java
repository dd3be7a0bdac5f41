package com.elralor.sdk.ppg_data.ppg_device;

import android.content.Context;

import com.elralor.sdk.DeviceOptions;
import com.elralor.sdk.NullChecks;
import com.elralor.sdk.PPGDevice;
import com.elralor.sdk.PolarDeviceOptions;

/**
 * Singleton with a private constructor; the shared instance is created in the static block.
 */
public final class PPGDeviceFactory {
	public final static PPGDeviceFactory instance;

	private PPGDeviceFactory() {
	}

	public final PPGDevice createDevice(Context context, PPGDeviceType type, String deviceID, DeviceOptions options, boolean producesHeartRate) {
		NullChecks.checkNotNullParameter(context, "context");
		NullChecks.checkNotNullParameter(type, "type");
		NullChecks.checkNotNullParameter(deviceID, "deviceID");

		PPGDevice mDevice = null;
		// Only POLAR is handled; any other type returns null, so callers must check.
		if (type == PPGDeviceType.POLAR) {
			PolarDeviceOptions polarOptions = new PolarDeviceOptions(options);
			// This flag can only switch heart rate on; false keeps whatever the copied options
			// carry.
			if (producesHeartRate) {
				polarOptions.setProducesHeartRate(true);
			}

			mDevice = new PolarPPGDevice(context, deviceID, polarOptions);
		}

		return mDevice;
	}

	static {
		instance = new PPGDeviceFactory();
	}
}
