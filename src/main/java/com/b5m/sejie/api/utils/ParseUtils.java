/*
 * Reads reply fields with default values instead of throwing exceptions.
 */
package com.b5m.sejie.api.utils;

import org.json.JSONObject;

/**
 * Lenient readers for reply fields: an absent or null key gives "" or 0.
 */
public class ParseUtils {

	public static String getJsonString(JSONObject json, String key) {
		// isNull is checked first because optString returns the text "null" for a JSON null.
		return json.isNull(key) ? "" : json.optString(key, "");
	}

	/**
	 * Numbers and numeric strings are read; anything else gives 0.
	 */
	public static int getJsonInt(JSONObject json, String key) {
		// Example: "12" gives 12, 3.7 gives 3 and "abc" gives 0.
		return json.optInt(key, 0);
	}
}
