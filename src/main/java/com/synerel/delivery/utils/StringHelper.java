package com.synerel.delivery.utils;

import java.util.Collection;

public class StringHelper {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Null, an empty string or an empty collection. */
	public static boolean isNull(Object o) {
		return o == null || (o instanceof CharSequence && ((CharSequence) o).length() == 0)
				|| (o instanceof Collection && ((Collection<?>) o).isEmpty());
	}

	public static boolean notNull(Object o) {
		return !isNull(o);
	}

	/** True for null, "", "null", "[]" and "{}". */
	public static boolean dataIsNull(String s) {
		if (s == null) {
			return true;
		}
		s = s.trim();
		return s.length() == 0 || "null".equals(s) || "[]".equals(s) || "{}".equals(s);
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Masks the middle four digits: 13812345678 gives 138****5678. */
	public static String maskPhoneNum(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
