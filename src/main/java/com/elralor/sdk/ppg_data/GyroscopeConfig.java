/*
 * Describes a gyroscope stream by id, device type and sample rate; the range is not stored itself
 * but wrapped in a GyroscopeMetadata, which getMetadataJson asks for JSON on every call and which
 * may fail with JSONException.
 */
package com.elralor.sdk.ppg_data;

import com.elralor.sdk.GyroscopeMetadata;
import com.elralor.sdk.ppg_data.ppg_device.PPGDeviceType;

import org.json.JSONException;

import kotlin.jvm.internal.Intrinsics;

public final class GyroscopeConfig {
	private final String iD;
	private final PPGDeviceType type;
	private final GyroscopeMetadata mMetadata;
	private final double sampleRate;

	public GyroscopeConfig(String iD, PPGDeviceType type, double sampleRate, int range) {
		// Rejects a null id or type immediately.
		Intrinsics.checkNotNullParameter(iD, "iD");
		Intrinsics.checkNotNullParameter(type, "type");

		this.iD = iD;
		this.type = type;
		this.sampleRate = sampleRate;
		mMetadata = new GyroscopeMetadata(range);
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
