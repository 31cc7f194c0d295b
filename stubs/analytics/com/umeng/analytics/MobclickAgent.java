// Stand-in for Umeng's MobclickAgent: keeps the screens resumed and paused in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

	/** Class names of the contexts resumed and paused, in call order. */
	public static final List<String> resumed = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> paused = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Only records; Umeng's MobclickAgent starts session statistics it reports to Umeng.
	 */
	public static void onResume(Context context) {
		resumed.add(context.getClass().getName());
	}

	public static void onPause(Context context) {
		paused.add(context.getClass().getName());
	}
}
