/*
 * Robolectric tests of the settings screen: the version label, the language switch and the push
 * switch. The language test depends on the fresh process set up below. It checks that the switch
 * stores the choice and kills the process, then builds a MainActivity as a restarted app would.
 * The push test reads the user-setting server by device id and app token, first after start-up and
 * again after the screen is torn down.
 */
package com.renverex.nwffmobile.pages.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;
import android.widget.TextView;

import com.obmemex.android.notification.NotificationServiceSetting;
import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.MainActivity;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.TestSupport;
import com.renverex.nwffmobile.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Locale;

/** Own sandbox (instrumentedPackages): a fresh process, as after the language switch's killProcess. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renverex.nwffmobile.pages.setting")
public class SettingJobsTest {
	private Application app;

	@Before
	public void setUp() {
		// The push and language tests read from the local servers, so these are started before
		// each test.
		TestSupport.startServers();
		app = RuntimeEnvironment.getApplication();
	}

	/** The label shows the installed versionName. */
	@Test
	public void versionLabelShowsVersionName() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) s.findViewById(R.id.versionname)).getText().toString());
	}

	/** The switch stores isEnglish=false and kills the process; the next MainActivity is Chinese and asks lang=cht. */
	@Test
	public void languageSwitchRestartsInChinese() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SwitchButton sw = (SwitchButton) s.findViewById(R.id.language_switch);
		assertTrue(sw.isChecked());
		sw.performClick();
		// The preference defaults to true when absent, so false shows the click wrote it.
		assertFalse(BaseApplication.getSharedPreferences().getBoolean("isEnglish", true));
		// ShadowProcess only records the kill, so the test goes on to act as the restarted app.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		Resources r = app.getResources(); // the restarted process starts in the system language
		Configuration c = r.getConfiguration();
		// With the system locale forced to English, Chinese text below can only come from the
		// stored preference.
		c.locale = Locale.ENGLISH;
		r.updateConfiguration(c, r.getDisplayMetrics());
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("設定", ((TextView) m.findViewById(R.id.setting)).getText().toString());
		// The picture dialog appears only after its data is fetched, so the test polls until it is
		// showing.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog picture's content description is in Chinese, which shows the request asked
		// for Chinese content.
		assertEquals("乘船暢遊離島：夏季時間表現已實施", d.findViewById(R.id.pic_dialog).getContentDescription());
	}

	/** Turning push off and leaving Settings saves pushAlertOn=false on the user-setting server. */
	@Test
	public void pushSwitchSavedToServerOnLeaving() throws Exception {
		// Settings are read back by the notification library's device id and app token.
		final String url = "http://push.ferry.example/UserSetting.jsws/GetSetting?deviceID="
				+ NotificationServiceSetting.getDeviceInfo().getDeviceIdForPNS() + "&appToken=" + NotificationServiceSetting.getAppToken();
		// Waiting for the start-up save first keeps that save from arriving after, and hiding, the
		// off value.
		TestSupport.waitUntil(() -> TestSupport.get(url).contains("\"pushAlertOn\":true")); // saved at start-up
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		SwitchButton sw = (SwitchButton) c.get().findViewById(R.id.notification_switch);
		assertTrue(sw.isChecked());
		sw.performClick();
		// The switch's content description changes to the push-off text.
		assertEquals(c.get().getString(R.string.Notification_push_content_off), sw.getContentDescription());
		assertFalse(BaseApplication.getSharedPreferences().getBoolean("isNotification", true));
		// Leaving runs pause, stop and destroy; the save is sent while the screen is torn down,
		// and the server is polled because it arrives asynchronously.
		c.pause().stop().destroy();
		TestSupport.waitUntil(() -> TestSupport.get(url).contains("\"pushAlertOn\":false"));
	}
}
