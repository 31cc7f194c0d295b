// Stand-in for the iFlytek SDK's Traditional Chinese dialog strings, the table com.iflytek.c.a picks by locale.
package com.iflytek.c;

public class b {

	/** Dialog titles: listening, recognizing. */
	public static String[] a = { "請說話", "正在識別" };

	/** Button labels. */
	public static String[] b = { "說完了" };

	/** Grouped texts: none used. */
	public static String[][] c = {};

	/** Input hints; index 0 is never shown (see a.d). */
	public static String[] d = { "", "在這裡輸入要說的話" };

	/** Defaults: none used. */
	public static String[] e = {};
}
