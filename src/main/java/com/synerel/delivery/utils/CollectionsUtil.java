package com.synerel.delivery.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionsUtil {

	/** Sorts list in place; raw types let a JSONArray be sorted with a Comparator<JSONObject>. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void sort(List list, Comparator comparator) {
		Collections.sort(list, comparator);
	}
}
