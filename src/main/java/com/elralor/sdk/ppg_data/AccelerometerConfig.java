/*
 * Immutable description of an accelerometer stream: the id, device type and sample rate are kept
 * as given, and the range only feeds an AccelerometerMetadata whose JSON text getMetadataJson
 * requests on each call.
 */
package com.elralor.sdk.ppg_data;

import com.elralor.sdk.AccelerometerMetadata;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceType;

import org.json.JSONException;

import kotlin.jvm.internal.Intrinsics;

public final class AccelerometerConfig {
	private final String iD;
	private final PPGDeviceType type;
	private final AccelerometerMetadata mMetadata;
	private final double sampleRate;

	public AccelerometerConfig(String iD, PPGDeviceType type, double sampleRate, int range) {
		// A null id or type throws at construction; sampleRate and range are not checked.
		Intrinsics.checkNotNullParameter(iD, "iD");
		Intrinsics.checkNotNullParameter(type, "type");

		this.iD = iD;
		this.type = type;
		this.sampleRate = sampleRate;
		mMetadata = new AccelerometerMetadata(range);
	}

	public final String getID() {
		return this.iD;
	}

	public final String getMetadataJson() throws JSONException {
		return this.mMetadata.toJson();
	}

	public final double getSampleRate() {
		return this.sampleRate;
	}

	public final PPGDeviceType getType() {
		return this.type;
	}

}
