/*
 * Tests ContactActivity's two tabs, contact info and live chat. start() builds the activity
 * through setup and idles the main looper, and the helpers read the live views and the message
 * list's adapter. The chat test plays the agent itself through a WebSocket client to the stub chat
 * server. It records every JSON frame it hears in a thread-safe list that the main-thread waits
 * poll. It checks naming, agent matching, sent and received messages, and that a message arriving
 * while paused comes back from history on resume.
 */
package com.renverex.nwffmobile.pages.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.TestSupport;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
	private ContactActivity activity;

	/**
	 * setup runs create, start, resume and visible. The extra idle runs what those posted before
	 * the test reads the screen.
	 */
	private ActivityController<ContactActivity> start(Intent intent) {
		ActivityController<ContactActivity> c = Robolectric.buildActivity(ContactActivity.class, intent).setup();
		activity = c.get();
		ShadowLooper.idleMainLooper();
		return c;
	}

	private int tab() {
		return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * back counts from the newest row: 0 is the last item and 1 the one before it.
	 */
	private MessageVo last(int back) {
		ListAdapter a = ((ListView) activity.findViewById(R.id.e_message_list)).getAdapter();
		return (MessageVo) a.getItem(a.getCount() - 1 - back);
	}

	/**
	 * Works on the latest AlertDialog, taken to be the name dialog, and finds its field and the
	 * given button by id.
	 */
	private void nameDialog(String name, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.username)).setText(name);
		d.findViewById(button).performClick();
	}

	private void send(String text) {
		((EditText) activity.findViewById(R.id.e_message_input)).setText(text);
		activity.findViewById(R.id.e_message_send).performClick();
		// The input is cleared even when nothing was sent, which the blank-message case relies on.
		assertEquals("", text(R.id.e_message_input));
	}

	/** The last frame with this action code or message type, or null. */
	private static JSONObject find(List<JSONObject> frames, String kind) {
		for (int i = frames.size() - 1; i >= 0; i--) {
			// Action frames carry actionCode and chat frames carry messageType. optString uses
			// messageType only when actionCode is absent, so one kind string matches either.
			if (kind.equals(frames.get(i).optString("actionCode", frames.get(i).optString("messageType")))) return frames.get(i);
		}
		return null;
	}

	/** With IM_key=0 the Info tab shows; the phone buttons dial and the e-mail button offers a mail app. */
	@Test
	public void infoTabDialsAndMails() {
		// IM_key 0 opens on the Info tab. Without the extra, the chat tab at index 1 shows, as the
		// chat test asserts.
		start(new Intent().putExtra("IM_key", 0));
		assertEquals(0, tab());
		int[] phones = {R.id.hk_phone, R.id.hk_phone_miss};
		int[] numbers = {R.string.hk_tel, R.string.hk_tel_two};
		for (int i = 0; i < 2; i++) {
			activity.findViewById(phones[i]).performClick();
			Intent dial = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + activity.getString(numbers[i]), dial.getDataString());
		}
		activity.findViewById(R.id.email_info).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, so the address is read from that
		// inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {activity.getString(R.string.info_email_address)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	/** The name dialog refuses an empty or blank name (toast title_user); Cancel leaves the screen. */
	@Test
	public void chatNameDialogRefusesEmptyName() {
		start(new Intent());
		// A name of only spaces is refused like an empty one, and the dialog stays open after the
		// toast.
		nameDialog("   ", R.id.ib_ok);
		assertEquals(activity.getString(R.string.title_user), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		nameDialog("", R.id.ib_cancel);
		assertTrue(activity.isFinishing());
	}

	/** A tap on the chat input offline keeps it from typing; a tap back online lets it type again. */
	@Test
	public void chatInputTapFollowsNetwork() {
		start(new Intent());
		EditText input = (EditText) activity.findViewById(R.id.e_message_input);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The network is off only for the first tap and restored before the second, so the final
		// assert shows the input recovers.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, TestSupport.network(ConnectivityManager.TYPE_MOBILE, false));
		input.performClick();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, up);
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp and spot, so the pair reads as a tap.
		input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(input.isEnabled() && input.isFocusableInTouchMode());
	}

	/** Chat tab by default; name, agent, own message (CR/LF/TAB stripped) and reply, history on reconnect. */
	@Test
	public void liveChatWithAgent() throws Exception {
		TestSupport.startServers();
		ActivityController<ContactActivity> c = start(new Intent());
		assertEquals(1, tab());
		// The observer flips on the first change to the message list.
		final boolean[] loaded = {false};
		((ListView) activity.findViewById(R.id.e_message_list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loaded[0] = true;
			}
		});
		// The spaces around the name are dropped: the agent later hears it trimmed in the match
		// frame.
		nameDialog(" Amy ", R.id.ib_ok);
		TestSupport.waitUntil(() -> loaded[0] && text(R.id.e_message_cs_status).endsWith("Finding an agent for you...")
				&& text(R.id.e_message_im_hour).startsWith("Live chat: 09:00-18:00"));
		final List<JSONObject> heard = new CopyOnWriteArrayList<JSONObject>();
		// Connects as an agent. A frame that is not JSON makes onMessage throw on the client's
		// thread.
		WebSocketClient agent = new WebSocketClient(new URI("ws://im.ferry.example:8025/im/agent?name=Ben")) {
			public void onOpen(ServerHandshake h) {
			}

			public void onMessage(String m) {
				try {
					heard.add(new JSONObject(m));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception e) {
			}
		};
		try {
			assertTrue(agent.connectBlocking());
			// Waits for both sides of the match: the screen names the agent, and the agent has
			// received ACTION_LINEHUNTED.
			TestSupport.waitUntil(() -> text(R.id.e_message_cs_name).equals("CS : Ben") && find(heard, "ACTION_LINEHUNTED") != null);
			assertEquals("You are serving Amy", find(heard, "ACTION_LINEHUNTED").getString("content"));
			int n = ((ListView) activity.findViewById(R.id.e_message_list)).getAdapter().getCount();
			// A message of only tab, CR, LF and space is not sent, so the list length is
			// unchanged.
			send("\t\r\n ");
			assertEquals(n, ((ListView) activity.findViewById(R.id.e_message_list)).getAdapter().getCount());
			// Worked example: removing the CR, LF, tab and form feed and trimming both ends leaves
			// "Is the 10:00 ferry running?".
			send("  Is the\r\n 10:00\t ferry running?\f ");
			// Type 0 marks the user's own message and 1 one from the agent.
			assertEquals(0, last(0).getType());
			assertEquals("Is the 10:00 ferry running?", last(0).getContent());
			TestSupport.waitUntil(() -> find(heard, "MESSAGE_TYPE_CONTENT") != null);
			assertEquals("Is the 10:00 ferry running?", find(heard, "MESSAGE_TYPE_CONTENT").getString("content"));
			// The client also sent a typing notice carrying the user's display name.
			assertEquals("Amy", find(heard, "ACTION_CHANGE_TYPING").getJSONObject("from").getString("displayName"));
			agent.send("{\"messageType\":\"MESSAGE_TYPE_CONTENT\",\"content\":\"Yes, it is on schedule.\"}");
			TestSupport.waitUntil(() -> last(0).getContent().equals("Yes, it is on schedule."));
			assertEquals(1, last(0).getType());
			// Received messages are stamped with a time of day as two-digit hours, minutes and
			// seconds.
			assertTrue(last(0).getTime().matches("\\d\\d:\\d\\d:\\d\\d"));
			c.pause();
			// After pause, the status shows the connecting text, so the user side is no longer
			// listening.
			TestSupport.waitUntil(() -> text(R.id.e_message_cs_status).endsWith(activity.getString(R.string.e_message_cs_status_connecting)));
			// The message sent while paused must reach the server's history, polled by the unique
			// id from the match frame, before resume.
			agent.send("{\"messageType\":\"MESSAGE_TYPE_CONTENT\",\"content\":\"Please leave a message.\"}");
			final String history = "http://im.ferry.example/im/history?unique="
					+ find(heard, "ACTION_LINEHUNTED").getJSONObject("from").getString("unique");
			TestSupport.waitUntil(() -> TestSupport.get(history).contains("Please leave"));
			// Resuming brings the missed message back from history, after the two earlier messages
			// and in order.
			c.resume();
			TestSupport.waitUntil(() -> last(0).getContent().equals("Please leave a message."));
			assertEquals(1, last(0).getType());
			assertEquals("Yes, it is on schedule.", last(1).getContent());
			assertEquals(1, last(1).getType());
			assertEquals("Is the 10:00 ferry running?", last(2).getContent());
			assertEquals(0, last(2).getType());
		} finally {
			// Closes the agent socket and tears down the activity even when an assertion fails, so
			// nothing stays connected for later tests.
			agent.closeBlocking();
			c.stop().destroy();
		}
	}
}
