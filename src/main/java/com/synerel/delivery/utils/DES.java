package com.synerel.delivery.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values kept in the preferences. Null and "" pass through unchanged.
 */
public class DES {

	private static final byte[] KEY = "dlvr2key".getBytes();

	public static String encryptDES(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
			return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives the text back unchanged when it is not something encryptDES produced. */
	public static String decryptDES(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		try {
			byte[] in = android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher;
	}
}
