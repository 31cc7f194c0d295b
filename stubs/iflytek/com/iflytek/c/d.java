// Stand-in for the iFlytek SDK's Simplified Chinese dialog strings, the table com.iflytek.c.a picks by locale.
package com.iflytek.c;

public class d {

	/** Dialog titles: listening, recognizing. */
	public static String[] a = { "请说话", "正在识别" };

	/** Button labels. */
	public static String[] b = { "说完了" };

	/** Grouped texts: none used. */
	public static String[][] c = {};

	/** Input hints; index 0 is never shown (see a.d). */
	public static String[] d = { "", "在这里输入要说的话" };

	/** Defaults: none used. */
	public static String[] e = {};
}
