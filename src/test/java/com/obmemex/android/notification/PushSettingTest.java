/*
 * Robolectric tests of the static state in NotificationServiceSetting. They cover merging push
 * settings fetched from the test server, picking the launcher activity as the starting class, and
 * saving and reloading the settings file. Before each test, setUp starts the test servers and runs
 * init on the app.
 */
package com.obmemex.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.renverex.nwffmobile.MainActivity;
import com.renverex.nwffmobile.TestSupport;
import com.renverex.nwffmobile.notification.MyNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PushSettingTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServers();
		app = RuntimeEnvironment.getApplication();
		NotificationServiceSetting.init(app);
	}

	/** The server's push settings merge into the live ones; what the server leaves out stays. */
	@Test
	public void serverPushSettingsMergeIntoLiveSettings() throws Exception {
		Class<?> starting = NotificationServiceSetting.getStartingClass();
		// The local values differ from the server's (3, 3 and 60000), so each assertion below
		// passes only if the server's value arrived.
		NotificationServiceSetting.setNumOfNotice(1);
		NotificationServiceSetting.setShowDialogNum(0);
		NotificationServiceSetting.setTimeInterval(5);
		// The load repeats inside the wait until the server's notice count shows up, so the test
		// does not depend on how fast a single fetch completes.
		TestSupport.waitUntil(() -> {
			NotificationServiceSetting.loadAppPushSettingFromServer();
			return NotificationServiceSetting.getNumOfNotice() == 3;
		});
		assertEquals(3, NotificationServiceSetting.getShowDialogNum());
		assertEquals(60000, NotificationServiceSetting.getTimeInterval());
		assertSame(starting, NotificationServiceSetting.getStartingClass());
		assertEquals("42581511c330c56b4326583dc88ed29f", NotificationServiceSetting.getAppToken());
		assertEquals(3, NotificationServiceSetting.getServerServiceSetting().getNumOfNotice());
	}

	/** init and AppPushSetting find a launcher activity that lies outside the app's package. */
	@Test
	public void launcherOutsideAppPackageBecomesStartingClass() {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Moving the launcher filter from MainActivity to NotificationDialogActivity leaves the
		// latter as the only launcher, so init has to find it.
		pm.clearIntentFilterForActivity(new ComponentName(app, MainActivity.class));
		pm.addIntentFilterForActivity(new ComponentName(app, NotificationDialogActivity.class), launcher);
		try {
			NotificationServiceSetting.init(app);
			assertSame(NotificationDialogActivity.class, NotificationServiceSetting.getStartingClass());
			assertSame(NotificationDialogActivity.class, new AppPushSetting().getStartingClass(app));
		} finally {
			// The starting class is static and would carry into later tests, so MainActivity is
			// put back whether or not the asserts pass.
			NotificationServiceSetting.registerStartingClass(MainActivity.class);
		}
	}

	/** The service's plain start saves NotificationServiceSetting.ini, which init reads back. */
	@Test
	public void serviceStartSavesSettingsFileThatInitReads() throws Exception {
		final File ini = app.getFileStreamPath("NotificationServiceSetting.ini");
		// startCommand(0, 1) passes no flags and start id 1. The wait gives the file time to be
		// written.
		Robolectric.buildService(MyNotificationService.class).create().startCommand(0, 1);
		TestSupport.waitUntil(() -> ini.length() > 0);
		// Overwriting the values in memory shows that the assertions below come from the file that
		// init reads back.
		NotificationServiceSetting.setNumOfNotice(1);
		NotificationServiceSetting.setShowDialogNum(0);
		NotificationServiceSetting.setTimeInterval(5);
		NotificationServiceSetting.init(app);
		assertEquals(3, NotificationServiceSetting.getNumOfNotice());
		assertEquals(3, NotificationServiceSetting.getShowDialogNum());
		assertEquals(60000, NotificationServiceSetting.getTimeInterval());
	}
}
