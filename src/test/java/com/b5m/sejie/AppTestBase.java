/*
 * Base class for the Robolectric tests. A @BeforeClass hook starts one AppServer and stores the
 * string its start returns in the system property sejie.server. drag feeds a scripted gesture into
 * a view, and await polls a condition while running the main looper.
 */
package com.b5m.sejie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sejie.server.AppServer;

/**
 * Runs the stand-in server once per JVM on a free loopback port and points the app at it; waits
 * for what B5MTask's threads hand back to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static AppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The static field outlives each test class, so later classes reuse the server that is
		// already running.
		if (server == null) {
			server = new AppServer();
			System.setProperty("sejie.server", server.start(0));
		}
	}

	/** A finger going down at fromY over the view, moving in steps to toY and lifting there. */
	protected static void drag(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 6; i++) {
			// Six evenly spaced moves 20 ms apart with x fixed at 100. For example, 300 to 50
			// gives 259, 217, 175, 134, 92 and 50, because Java division truncates.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 6, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The real sleep gives background threads time to finish before the next idle.
			Thread.sleep(20);
		}
	}
}
