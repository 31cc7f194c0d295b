package com.b5m.sejie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
		if (server == null) {
			server = new AppServer();
			System.setProperty("sejie.server", server.start(0));
		}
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
			Thread.sleep(20);
		}
	}
}
