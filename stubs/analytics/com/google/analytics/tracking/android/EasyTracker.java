// Stand-in for Google Analytics v2's EasyTracker: keeps the activity starts and stops it is given in memory.
package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	/** Class names of the activities started and stopped, in call order. */
	public final List<String> activityStarts = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> activityStops = Collections.synchronizedList(new ArrayList<String>());

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	/**
	 * Only records the class name; the real EasyTracker reports the activity to Google Analytics.
	 */
	public void activityStart(Activity activity) {
		activityStarts.add(activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		activityStops.add(activity.getClass().getName());
	}
}
