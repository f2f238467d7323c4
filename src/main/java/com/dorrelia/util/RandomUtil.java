/*
 * Builds random strings of ASCII letters and digits.
 */
package com.dorrelia.util;

import java.util.Random;

public final class RandomUtil {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private static final Random RANDOM = new Random();

	private RandomUtil() {
	}

	/**
	 * length random letters and digits.
	 */
	public static String getCharNumberLength(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 in CHARS; a length of 0 gives an empty
			// string.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
