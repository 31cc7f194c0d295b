/*
 * Produces MD5 digests as hex strings.
 */
package com.b5m.sejie.utils;

import java.security.MessageDigest;

public class DigestUtils {

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xf drops sign extension, and every byte gives exactly two digits:
				// byte 0x0a writes "0a" and byte -1 writes "ff".
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always available
			throw new IllegalStateException(e);
		}
	}
}
