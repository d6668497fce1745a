/*
 * Drives the push-notification path in Robolectric. A broadcast like the one the manifest's
 * receiver handles is routed to MyNotificationService, which posts a status-bar notification and
 * starts NotificationDialogActivity. The tests then follow the dialog's View button and the
 * notification's tap intent through RedirectActivity to the main, news or contact screens.
 * Robolectric only records activity starts, so each hop is made by reading the recorded intent and
 * building that activity by hand. A second test checks the cap on how many notice dialogs stay
 * open at once.
 */
package com.renverex.nwffmobile.notification;

import static com.renverex.nwffmobile.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.obmemex.android.notification.NotificationDialogActivity;
import com.obmemex.android.notification.NotificationMessage;
import com.obmemex.android.notification.NotificationServiceSetting;
import com.renverex.nwffmobile.MainActivity;
import com.renverex.nwffmobile.TestSupport;
import com.renverex.nwffmobile.pages.contact.ContactActivity;
import com.renverex.nwffmobile.pages.news.NewsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushNoticeJobsTest {
	private Application app;
	private NotificationManager nm;

	/** Runs the service start BaseApplication made (it sets the app's push settings). */
	@Before
	public void setUp() {
		TestSupport.startServers();
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		// Taking the service start made while the application was created also removes it from the
		// started-services queue. This way push() later reads only the start its broadcast routed.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MyNotificationService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(MyNotificationService.class, start).create().startCommand(0, 1);
	}

	/** The next started activity of class c, skipping others. */
	private Intent started(final Class<?> c) throws Exception {
		final Intent[] found = new Intent[1];
		TestSupport.waitUntil(() -> {
			// Drains the started-activity queue and discards intents for other classes. A
			// discarded intent is gone for later calls, so callers must ask for screens in the
			// order they are started.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// A lambda cannot assign a local, so the match is passed out through a one-element array.
		return found[0];
	}

	/** A GCM push broadcast, as the manifest's receiver gets it, run by the service it is routed to; returns the dialog's intent. */
	private Intent push(String content, String args) throws Exception {
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("messageId", "1201").putExtra("sendDate", "2024-07-02T06:15:00.000").putExtra("content", content);
		// A plain notice carries no arguments extra. The chat push passes one, which becomes the
		// message's arguments.
		if (args != null) gcm.putExtra("arguments", args);
		// The broadcast is delivered on the main looper, hence the idle before looking for the
		// routed service start.
		app.sendBroadcast(gcm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(app).getNextStartedService();
		assertEquals(MyNotificationService.class.getName(), routed.getComponent().getClassName());
		Robolectric.buildService(MyNotificationService.class, routed).create().startCommand(0, 2);
		// The same content must appear in the dialog intent's first message and in the
		// notification posted under that message's bar id.
		Intent dialog = started(NotificationDialogActivity.class);
		NotificationMessage m = msg(dialog);
		assertEquals(content, m.getContent());
		Notification n = shadowOf(nm).getNotification(m.getNotificationBarID());
		assertEquals(content, shadowOf(n).getContentText());
		return dialog;
	}

	@SuppressWarnings("unchecked")
	private static NotificationMessage msg(Intent dialog) {
		// Only the first entry of messageList is read; each push here sends one message.
		return ((ArrayList<NotificationMessage>) dialog.getSerializableExtra("messageList")).get(0);
	}

	/** A news push shows notification and dialog; View opens Main then News; a chat push's notification opens Contact. */
	@Test
	public void pushNoticeRedirectsToNewsOrChat() throws Exception {
		Intent di = push("Strong wind: inter-island service suspended", null);
		NotificationMessage news = msg(di);
		// A news push has no roomId argument. The chat push below gets one from its arguments.
		assertNull(news.getArgument("roomId"));
		Robolectric.buildActivity(NotificationDialogActivity.class, di).setup();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ferry Guide", shadowOf(d).getTitle().toString());
		assertEquals(news.getContent(), shadowOf(d).getMessage().toString());
		click(d, AlertDialog.BUTTON_NEGATIVE); // View
		// Pressing View cancels the notification with that message's bar id.
		assertNull(shadowOf(nm).getNotification(news.getNotificationBarID()));
		Intent r = started(RedirectActivity.class);
		Robolectric.buildActivity(RedirectActivity.class, r).create();
		Intent main = started(MainActivity.class);
		assertTrue(main.getBooleanExtra("Newspush", false));
		Robolectric.buildActivity(MainActivity.class, main).create();
		// A default of true makes this fail unless the extra is present and set to false, so
		// MainActivity forwards to NewsMainActivity with Newspush false.
		assertFalse(started(NewsMainActivity.class).getBooleanExtra("Newspush", true));

		NotificationMessage chat = msg(push("Customer service replied to your message", "\"type\":\"IM\",\"roomId\":\"room-42\""));
		assertEquals("room-42", chat.getArgument("roomId"));
		// The notification's PendingIntent is unwrapped to its saved intent, not fired, to see
		// where a tap leads.
		Intent tap = shadowOf(shadowOf(nm).getNotification(chat.getNotificationBarID()).contentIntent).getSavedIntent();
		assertEquals(RedirectActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(RedirectActivity.class, tap).create();
		// The contact screen must be started with exactly NEW_TASK and CLEAR_TOP and no other
		// flags.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started(ContactActivity.class).getFlags());
	}

	/**
	 * showDialog only records an activity start, so the recorded intent is built and set up here.
	 * Bar ids of 100 plus i keep each notice's id distinct.
	 */
	private Activity dialogActivity(int i) {
		NotificationMessage m = new NotificationMessage();
		m.setContent("notice " + i);
		m.setNotificationBarID(100 + i);
		NotificationDialogActivity.showDialog(app, m);
		return Robolectric.buildActivity(NotificationDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** NotificationDialogActivity: at most showDialogNum (3) dialogs, the oldest cancelled; 0 shows none; View closes all. */
	@Test
	public void dialogLimitCancelsOldest() {
		// The limit is a static setting, so its value is checked before the counts below rely on
		// it.
		assertEquals(3, NotificationServiceSetting.getShowDialogNum());
		AlertDialog[] d = new AlertDialog[4];
		Activity[] act = new Activity[4];
		for (int i = 0; i < 4; i++) {
			act[i] = dialogActivity(i);
			d[i] = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("notice " + i, shadowOf(d[i]).getMessage().toString());
		}
		// The fourth dialog took the count past 3, so the first dialog closed and its activity
		// finished, while the last three stay shown.
		assertFalse(d[0].isShowing());
		assertTrue(act[0].isFinishing());
		for (int i = 1; i < 4; i++) assertTrue(d[i].isShowing());

		// With a limit of 0 no new dialog appears, and the latest is still d[3]. The finally puts
		// back 3 so the static setting cannot carry into later tests in the same process.
		NotificationServiceSetting.setShowDialogNum(0);
		try {
			dialogActivity(4);
			assertEquals(d[3], ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			NotificationServiceSetting.setShowDialogNum(3);
		}

		// One View press closes every open notice dialog and finishes each of their activities,
		// not only its own.
		click(d[3], AlertDialog.BUTTON_NEGATIVE); // View
		for (int i = 1; i < 4; i++) {
			assertFalse(d[i].isShowing());
			assertTrue(act[i].isFinishing());
		}
	}
}
