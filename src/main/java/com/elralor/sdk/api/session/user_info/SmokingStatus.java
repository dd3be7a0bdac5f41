package com.elralor.sdk.api.session.user_info;

import com.elralor.sdk.EnumList;
import com.elralor.sdk.EntryListFactory;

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
	private static final EnumList<SmokingStatus> entries;

	static {
		entries = EntryListFactory.create(values());
	}

	/**
	 * Returns a list of values for SmokingStatus.
	 *
	 * @return List of smoking status options.
	 */
	public static EnumList<SmokingStatus> getEntries() {
		return entries;
	}
}
