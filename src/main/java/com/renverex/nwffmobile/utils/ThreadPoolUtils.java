package com.renverex.nwffmobile.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One shared background pool for the app's network and socket work. Its threads are daemons,
 * so they never keep the process alive.
 */
public class ThreadPoolUtils {

	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "app-pool");
			t.setDaemon(true);
			return t;
		}
	});

	private ThreadPoolUtils() {
	}

	public static void execute(Runnable r) {
		POOL.execute(r);
	}
}
