// Stand-in for the iFlytek SDK's English dialog strings, the table com.iflytek.c.a picks by locale.
package com.iflytek.c;

public class c {

	/** Dialog titles: listening, recognizing. */
	public static String[] a = { "Please speak", "Recognizing" };

	/** Button labels. */
	public static String[] b = { "Done" };

	/** Grouped texts: none used. */
	public static String[][] c = {};

	/** Input hints; index 0 is never shown (see a.d). */
	public static String[] d = { "", "Type what you say here" };

	/** Defaults: none used. */
	public static String[] e = {};
}
