/*
 * Null-safe emptiness test; a string of spaces is not empty.
 */
package com.b5m.sejie.api.utils;

public class StringUtils {

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
