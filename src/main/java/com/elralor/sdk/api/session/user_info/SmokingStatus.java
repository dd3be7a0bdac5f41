package com.elralor.sdk.api.session.user_info;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Defines smoking status options.
 */
public enum SmokingStatus {
	UNSPECIFIED,

	/**
	 * User smokes.
	 */
	SMOKER,

	/**
	 * User does not smoke.
	 */
	NON_SMOKER;

	/**
	 * Built once in declaration order, so UNSPECIFIED comes first and reordering the constants
	 * reorders the list.
	 */
	private static final EnumEntries<SmokingStatus> entries;

	static {
		entries = EnumEntriesKt.enumEntries(values());
	}

	/**
	 * Returns a list of values for SmokingStatus.
	 *
	 * @return List of smoking status options.
	 */
	public static EnumEntries<SmokingStatus> getEntries() {
		return entries;
	}
}
