/*
 * Checks that LbsUserSetting persists what save() writes, both to the local usersetting.dat and to
 * the server. saved() stores non-default values, push alerts off and language zh_TW, so a
 * successful read shows as a change from a fresh instance, whose push flag starts on. The second
 * test also overwrites the local file with one serialized under another key. It then checks that
 * read() still returns the saved values and leaves a file the helper can read.
 */
package com.renverex.nwffmobile.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obmemex.android.notification.usersetting.UserSettingHelper;
import com.obmemex.java.serialization.Serializer;
import com.renverex.nwffmobile.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServers();
		app = RuntimeEnvironment.getApplication();
	}

	private LbsUserSetting saved() {
		LbsUserSetting s = new LbsUserSetting(app);
		s.setPushAlertOn(false);
		s.setLanguage("zh_TW");
		assertTrue(s.save());
		return s;
	}

	/** Settings saved to the encrypted usersetting.dat read back into a new setting. */
	@Test
	public void savedSettingReadsBackFromLocalFile() {
		saved();
		LbsUserSetting r = new LbsUserSetting(app);
		assertTrue(r.isPushAlertOn());
		assertTrue(UserSettingHelper.readFromLocal(app, r));
		assertFalse(r.isPushAlertOn());
		assertEquals("zh_TW", r.getLanguage());
	}

	/** The save reaches the server and reads back; a file with another key falls back to the server and is rewritten. */
	@Test
	public void savedSettingReadsBackFromServerAndReplacesUnreadableFile() throws Exception {
		saved();
		final LbsUserSetting r = new LbsUserSetting(app);
		// readServer is retried until it succeeds with the saved values, since the server may not
		// hold the save at once.
		TestSupport.waitUntil(() -> r.readServer() && !r.isPushAlertOn() && "zh_TW".equals(r.getLanguage()));

		File f = app.getFileStreamPath("usersetting.dat");
		// This file holds the opposite values under a key the app does not use. read() can only
		// report push off and zh_TW by falling back to the server.
		Serializer.serializeToFile(f, "{\"pushAlertOn\":true,\"language\":\"en\"}", "another-key");
		LbsUserSetting r2 = new LbsUserSetting(app);
		assertTrue(r2.read());
		assertFalse(r2.isPushAlertOn());
		assertEquals("zh_TW", r2.getLanguage());
		LbsUserSetting r3 = new LbsUserSetting(app);
		// A local read that now succeeds with push off shows read() rewrote the file.
		assertTrue(UserSettingHelper.readFromLocal(app, r3));
		assertFalse(r3.isPushAlertOn());
	}
}
