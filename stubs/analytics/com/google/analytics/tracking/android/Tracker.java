// Stand-in for Google Analytics v2's Tracker: keeps the page views it is sent in memory.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {

	/** Page names sent with sendView, in call order. */
	public final List<String> views = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Only records; the real Tracker sends a page view hit.
	 */
	public void sendView(String pageName) {
		views.add(pageName);
	}
}
