/*
 * Single shared factory, created when the class loads and exposed as instance, that turns a device
 * type, id and options into a PPG device. Only POLAR is handled: the options are copied into
 * PolarDeviceOptions and a PolarPPGDevice is built; every other type yields null.
 */
package com.elralor.sdk.ppg_data.ppg_device;

import android.content.Context;

import com.elralor.sdk.DeviceOptions;
import com.elralor.sdk.PPGDevice;
import com.elralor.sdk.PolarDeviceOptions;

import kotlin.jvm.internal.Intrinsics;

public final class PPGDeviceFactory {
	public final static PPGDeviceFactory instance;

	private PPGDeviceFactory() {
	}

	public final PPGDevice createDevice(Context context, PPGDeviceType type, String deviceID, DeviceOptions options, boolean fallDetectionRequired) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(type, "type");
		Intrinsics.checkNotNullParameter(deviceID, "deviceID");

		PPGDevice device = null;
		if (type == PPGDeviceType.POLAR) {
			PolarDeviceOptions polarOptions = new PolarDeviceOptions(options);
			// Fall detection reads the accelerometer, so this flag can only switch it on; false keeps
			// whatever the copied options carry.
			if (fallDetectionRequired) {
				polarOptions.setAccelerometerEnabled(true);
			}

			device = new PolarPPGDevice(context, deviceID, polarOptions);
		}

		// Callers must check for null when the type is not POLAR.
		return device;
	}

	static {
		instance = new PPGDeviceFactory();
	}
}
