/*
 * Holds a lock flag and an inclusive row range behind synchronized methods, so callers on
 * different threads see consistent values. The range starts fully open, from 0 to
 * Integer.MAX_VALUE.
 */
package com.b5m.sejie.utils.imageloader;

/**
 * Loading gate of an image list: locked while the list scrolls, and on release limited to the
 * rows then visible (setLoadLimit).
 */
public class AsyncListImageManager {

	private boolean locked = false;
	private int startLimit = 0;
	private int endLimit = Integer.MAX_VALUE;

	public synchronized void lock() {
		locked = true;
	}

	public synchronized void unlock() {
		locked = false;
	}

	/**
	 * Rows start..end (inclusive) are the ones to load once unlocked.
	 */
	public synchronized void setLoadLimit(int start, int end) {
		// A reversed range is ignored and the previous limits stay.
		if (start > end) {
			return;
		}
		startLimit = start;
		endLimit = end;
	}
}
