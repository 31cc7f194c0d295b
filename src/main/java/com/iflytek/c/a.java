/*
 * Looks up localized strings and string groups by index from one of three tables, chosen by a
 * static language setting. a(Locale) sets that language, and each getter picks its table from it
 * and bounds-checks the index. The setting is static, so a change affects every later lookup.
 */
package com.iflytek.c;

import java.util.Locale;

public class a {

	public static String a = "iflytek_skin_gray_horn/";

	private a() {

	}

	/**
	 * Private and never assigned in this class, so a() always returns false.
	 */
	private static boolean b_2 = false;
	private static int language = 0; // 0 chinese 1 english 2 traditional chinese

	/**
	 * language picks the table: d by default, c for English and b for traditional Chinese. An
	 * out-of-range index gives an empty string.
	 */
	public static String a(int idx) {
		String[] labels = d.b;
		if (language == 1) {
			labels = c.b;
		} else if (language == 2) {
			labels = b.b;
		}
		if (idx >= 0 && idx < labels.length)
			return labels[idx];
		else
			return "";
	}

	public static void a(Locale locale) {
		// A null locale leaves the current language unchanged. Matching uses equals, so Locale.US
		// does not equal Locale.ENGLISH and selects language 0.
		if (locale != null) {
			if (locale.equals(Locale.ENGLISH)) {
				language = 1;
			} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
				language = 2;
			} else {
				language = 0;
			}
		}
	}

	public static boolean a() {
		return b_2;
	}

	public static String b(int idx) {
		String[] texts = d.a;
		if (language == 1) {
			texts = c.a;
		} else if (language == 2) {
			texts = b.a;
		}
		if (idx >= 0 && idx < texts.length)
			return texts[idx];
		else
			return "";
	}

	/**
	 * Unlike the string getters, an out-of-range index gives null here, so callers must check for
	 * it.
	 */
	public static String[] c(int idx) {
		String[][] groups = d.c;
		if (language == 1) {
			groups = c.c;
		} else if (language == 2) {
			groups = b.c;
		}
		if (idx >= 0 && idx < groups.length)
			return groups[idx];
		else
			return null;
	}

	public static String d(int idx) {
		String[] hints = d.d;
		if (language == 1) {
			hints = c.d;
		} else if (language == 2) {
			hints = b.d;
		}
		// Index 0 is not served from this table: like any out-of-range index, it returns e(2)
		// instead.
		if (idx > 0 && idx < hints.length)
			return hints[idx];
		else
			return e(2);
	}

	public static String e(int idx) {
		String[] defaults = d.e;
		if (language == 1) {
			defaults = c.e;
		} else if (language == 2) {
			defaults = b.e;
		}
		if (idx >= 0 && idx < defaults.length)
			return defaults[idx];
		else
			return "";
	}

}
