package com.renverex.nwffmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServers;

/** Shared by the tests: the server replacements, started once per JVM, waiting for the app's background work, and taps. */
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

	/**
	 * Idles the main looper until the condition holds, while AsyncTasks and pool threads talk to the servers. A condition
	 * that throws (it may read a list a pool thread is refilling) counts as not yet.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		RuntimeException last = null;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) return;
			} catch (RuntimeException e) {
				last = e;
			}
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app", last);
			Thread.sleep(20);
		}
	}

	/** Taps a picker button and its dialog item once the item is there. */
	public static void choose(View button, final int item) throws Exception {
		button.performClick();
		final AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		waitUntil(() -> d.getListView().getAdapter().getCount() > item);
		shadowOf(d).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a dialog button and runs what it posts. */
	public static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns TalkBack on as BaseApplication.isTalkBackOn() reads it. */
	public static void talkBack() {
		AccessibilityManager am = (AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);
		shadowOf(am).setEnabled(true);
		shadowOf(am).setTouchExplorationEnabled(true);
	}

	/** A NetworkInfo of this type, connected or not, for ShadowConnectivityManager.setNetworkInfo. */
	public static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** A file's lines, each ending in a newline. */
	public static String file(String path) throws Exception {
		return String.join("\n", Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) + "\n";
	}

	/** The body at url, or "" when it can't be had. */
	public static String get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}
}
