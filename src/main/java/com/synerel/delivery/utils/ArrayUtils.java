/*
 * Unboxes a Byte[] into a new byte[]; null gives null, a null element throws.
 */
package com.synerel.delivery.utils;

public class ArrayUtils {

	public static byte[] toPrimitive(Byte[] array) {
		if (array == null) {
			return null;
		}
		byte[] result = new byte[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[i];
		}
		return result;
	}
}
