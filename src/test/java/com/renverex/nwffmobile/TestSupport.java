package com.renverex.nwffmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServers;

/** Shared by the tests: the server replacements, started once per JVM, and waiting for the app's background work. */
public final class TestSupport {
	private static boolean started;

	private TestSupport() {
	}

	/** Starts the stub servers once; they stop when the JVM ends. */
	public static synchronized void startServers() {
		if (started) return;
		StubServers.start();
		Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
		started = true;
	}

	/** Idles the main looper until the condition holds, while AsyncTasks and pool threads talk to the servers. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
			Thread.sleep(20);
		}
	}
}
