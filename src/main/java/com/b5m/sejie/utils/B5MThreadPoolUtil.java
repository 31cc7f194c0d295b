/*
 * At most five tasks run at once. Further tasks wait in the pool's unbounded queue until a thread
 * is free.
 */
package com.b5m.sejie.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for the server requests, so they run off the main thread.
 */
public class B5MThreadPoolUtil {

	private static final ExecutorService pool = Executors.newFixedThreadPool(5);

	public static void execute(Runnable task) {
		pool.execute(task);
	}
}
