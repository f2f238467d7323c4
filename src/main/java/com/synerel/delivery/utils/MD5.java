package com.synerel.delivery.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** The request sign: MD5 of the secret followed by the text. */
	public static String fullmd5(int secret, String text) {
		return MD5_(secret + text);
	}

	/** Hex MD5 of the UTF-8 bytes of s, lower case. */
	public static String MD5_(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getMD5ofStr(String s) {
		return MD5_(s);
	}
}
