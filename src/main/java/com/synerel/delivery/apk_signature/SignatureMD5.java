/*
 * Computes uppercase hexadecimal MD5 digests and uses them to fingerprint an installed package's
 * signing certificate. getSign looks up the package's signatures through getRawSignature, takes
 * the first one's bytes and passes them to hexdigest(byte[]), which does the hashing and hex
 * encoding. hexdigest(String) feeds a string's bytes into that same byte path.
 */
package com.synerel.delivery.apk_signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureMD5 {

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	
	/**
	 * Hashes the string's bytes in the platform default charset; any exception is swallowed and
	 * the empty string is returned instead.
	 */
	public static String hexdigest(String paramString) {
		String str1 = "";
		try {
			str1 = hexdigest(paramString.getBytes());
		} catch (Exception localException) {
		}
		return str1;
	}

	public static String hexdigest(final byte[] rawBytes) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(rawBytes);
			final byte[] bytes = md.digest();
			// An MD5 digest is always 16 bytes, so the output is always 32 characters.
			final int nbytes = 16;
			int k = 0;
			final char[] chars = new char[nbytes * 2];
			for (int i = 0; i < nbytes; i++) {
				final int byteValue = bytes[i];
				// Each byte becomes two characters, high nibble first; the & 0xf drops
				// sign-extended bits, so byte 0xA3 (int -93) yields "A" then "3".
				chars[k++] = hexDigits[byteValue >>> 4 & 0xf];
				chars[k++] = hexDigits[byteValue & 0xf];
			}
			result = new String(chars);
		} catch (final Exception e) {
		}
		// Null when the MD5 algorithm is unavailable or hashing fails.
		return result;
	}
	
	/**
	 * 返回指定包的签名信息。
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 */
	public static Signature[] getRawSignature(Context context, String packageName)
			throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageInfo(packageName,
				PackageManager.GET_SIGNATURES);
		return packageInfo.signatures;
	}
	
	/**
	 * 返回签名的MD5值，有多个签名时只取第一个签名。
	 */
	public static String getSign(Context context,String packagename) throws PackageManager.NameNotFoundException {
		Signature[] rawSig = getRawSignature(context, packagename);

		// No signatures gives null rather than an exception; a package that is not installed
		// throws NameNotFoundException from getRawSignature instead.
		if (rawSig == null || rawSig.length == 0) {
			return null;
		}
		byte[] sigBytes = rawSig[0].toByteArray();
		return hexdigest(sigBytes);
	}
	
	
}
