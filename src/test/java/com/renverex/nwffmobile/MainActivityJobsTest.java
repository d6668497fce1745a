/*
 * Robolectric tests of the startup work in MainActivity against the test servers. They cover the
 * advert dialog, the update prompts from checkAppVersion, and how AppConfigHelper chooses its
 * config source. Each test builds a new activity through start() and waits for background work
 * with TestSupport.waitUntil. Dialogs are looked up through Robolectric's shadow lists, which also
 * hold dialogs from earlier tests' activities.
 */
package com.renverex.nwffmobile;

import static com.renverex.nwffmobile.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renverex.nwffmobile.res.AppConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
	private static final String LINK = "http://www.ferry.example/";
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServers();
		app = RuntimeEnvironment.getApplication();
	}

	private MainActivity start() {
		// setup() takes the activity through create, start and resume, so its startup jobs are
		// already under way when the test continues.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The alert shown by activity a (earlier tests' MainActivity threads may still post checks). */
	private static AlertDialog alertOf(final MainActivity a) throws Exception {
		final AlertDialog[] d = new AlertDialog[1];
		TestSupport.waitUntil(() -> {
			for (Dialog x : ShadowDialog.getShownDialogs()) {
				// Only dialogs whose base context is this activity count; if several match, the
				// last one in the list is kept.
				if (x instanceof AlertDialog && ((ContextWrapper) x.getContext()).getBaseContext() == a) d[0] = (AlertDialog) x;
			}
			return d[0] != null;
		});
		return d[0];
	}

	private static void assertOpens(String url, Intent i) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	/** The server's advert shows with its alt text; tap, confirm, the browser opens its url; close dismisses. */
	@Test
	public void advertDialogOpensAdvertSiteAndCloses() throws Exception {
		MainActivity a = start();
		// The advert dialog appears only after the server answers, so the test waits until a
		// dialog is showing.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		View img = d.findViewById(R.id.pic_dialog);
		assertEquals("Sail to the islands: summer timetable now on", img.getContentDescription());
		// Tapping the picture asks for confirmation before the app is left.
		img.performClick();
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.news_website_content), shadowOf(c).getMessage().toString());
		click(c, AlertDialog.BUTTON_POSITIVE);
		// The intent opens the advert's own url, not the update link.
		assertOpens("http://www.ferry.example/promo/summer", shadowOf(app).getNextStartedActivity());
		d.findViewById(R.id.close_dialog).performClick();
		assertFalse(d.isShowing());
	}

	/** An installed version older than the server's and not listed as supported gets the mandatory prompt. */
	@Test
	public void olderUnsupportedVersionGetsMandatoryUpdate() throws Exception {
		// The installed versionName is set before the activity starts, so the startup check
		// compares against it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		MainActivity a = start();
		AlertDialog d = alertOf(a);
		assertEquals(a.getString(R.string.msg_app_mandatory_update), shadowOf(d).getMessage().toString());
		// Back cannot dismiss the mandatory prompt. OK opens the link and finishes the activity.
		assertFalse(shadowOf(d).isCancelable());
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertOpens(LINK, shadowOf(app).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	/** checkAppVersion: equal (the server's data) or newer does nothing; listed gives the optional prompt (mandatory: above). */
	@Test
	public void checkAppVersionOutcomes() throws Exception {
		MainActivity a = start();
		// The saved config file marks the end of the download, and the startup check follows it.
		TestSupport.waitUntil(() -> a.getFileStreamPath(AppConfigHelper.CONFIG_FILE).exists());
		Thread.sleep(2000); // the check runs 1 s after the config is saved
		// Runs everything posted to the main looper, so any dialog the check would show exists
		// before the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Reflection reaches the private checkAppVersion, so each outcome is driven with chosen
		// version strings instead of server data.
		Method check = MainActivity.class.getDeclaredMethod("checkAppVersion", String.class, String.class, String.class);
		check.setAccessible(true);
		check.invoke(a, "0.9", "0.9", LINK);
		check.invoke(a, "1", "0.9", LINK);
		check.invoke(a, "1.0.5", "0.9", LINK);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		check.invoke(a, "1.1", "0.9,1.0", LINK);
		AlertDialog opt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.msg_app_update), shadowOf(opt).getMessage().toString());
		assertTrue(shadowOf(opt).isCancelable());
		// Declining the optional prompt dismisses it and starts no activity.
		click(opt, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(opt.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		check.invoke(a, "1.1", "1.0", LINK);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertOpens(LINK, shadowOf(app).getNextStartedActivity());
		// Unlike the mandatory prompt, accepting the optional one leaves the activity running.
		assertFalse(a.isFinishing());
	}

	/** AppConfigHelper.getConfig: with nothing cached it reads the saved file, else the bundled asset. */
	@Test
	public void configReadsSavedFileElseBundledAsset() throws Exception {
		Field cache = AppConfigHelper.class.getDeclaredField("mConfigMap");
		cache.setAccessible(true);
		// Clearing the static cache makes the next getConfig load again; with no saved file, the
		// bundled asset answers.
		cache.set(null, null); // as in a new process
		assertEquals("1.0", AppConfigHelper.getConfig("App.Curr.Ver"));
		assertEquals("http://im.ferry.example/im/welcome?lang=%s", AppConfigHelper.getConfig("IM.API.GetWelcomeMessage"));

		FileOutputStream out = app.openFileOutput(AppConfigHelper.CONFIG_FILE, Context.MODE_PRIVATE);
		out.write("{\"api\":[{\"name\":\"App.Curr.Ver\",\"value\":\"9.9\"}]}".getBytes("UTF-8"));
		out.close();
		// The file just written is not read yet, because the cache still holds the asset's values.
		assertEquals("1.0", AppConfigHelper.getConfig("App.Curr.Ver"));
		cache.set(null, null);
		assertEquals("9.9", AppConfigHelper.getConfig("App.Curr.Ver"));
		// The file's values replace the asset's rather than merging with them, so a key only the
		// asset has now gives null.
		assertNull(AppConfigHelper.getConfig("IM.API.GetWelcomeMessage"));

		out = app.openFileOutput(AppConfigHelper.CONFIG_FILE, Context.MODE_PRIVATE);
		out.write("{\"api\":[{\"name\":".getBytes("UTF-8")); // a download cut short
		out.close();
		cache.set(null, null);
		// Saved JSON that cannot be parsed falls back to the bundled asset.
		assertEquals("1.0", AppConfigHelper.getConfig("App.Curr.Ver"));
	}
}
