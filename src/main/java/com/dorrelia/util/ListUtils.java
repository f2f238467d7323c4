/*
 * Null-safe emptiness check: true only for a non-null list with at least one element.
 */
package com.dorrelia.util;

import java.util.List;

public final class ListUtils {

	private ListUtils() {
	}

	public static boolean isNotNull(List<?> list) {
		return list != null && !list.isEmpty();
	}
}
