/*
 * Robolectric tests of the timetable flow: the origin and destination search, the sailing list and
 * full table, a sailing's details, and the lifejacket video, PDF and text readers. Each test
 * starts the local servers and opens screens with intents built here or taken from the previous
 * screen's started activity. Tests wait on lists, progress bars or text before asserting.
 * TimeTableContainer's fragments are read through its static partVersionFragment and
 * fullVersionFragment fields after the intended container is built. Tests that need control over
 * when a fetch finishes hold its AsyncTask with holdTasks and run it by hand.
 */
package com.renverex.nwffmobile.pages.timetable;

import static com.renverex.nwffmobile.TestSupport.choose;
import static com.renverex.nwffmobile.TestSupport.file;
import static com.renverex.nwffmobile.TestSupport.talkBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renverex.nwffmobile.PDFViewActivity;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.TestSupport;
import com.renverex.nwffmobile.TextReading4PDF;
import com.renverex.nwffmobile.TextReading4TXT;
import com.renverex.nwffmobile.TextReading4Video;
import com.renverex.nwffmobile.VideoActivity;
import com.renverex.nwffmobile.adapter.FullVersion4RoutesAdapter;
import com.renverex.nwffmobile.api.gson.FullVersion4RoutesResult;
import com.renverex.nwffmobile.api.gson.TimeTableResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimetableJobsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The route codes are also passed as display names, so headers built here show the codes.
	 */
	private ActivityController<TimeTableContainer> route(String o, String d) {
		Intent i = new Intent(ctx, TimeTableContainer.class).putExtra("origin_key", o).putExtra("destination_key", d)
				.putExtra("originName_key", o).putExtra("destinationName_key", d);
		// Returns the controller so tests can recreate or tear down the screen.
		return Robolectric.buildActivity(TimeTableContainer.class, i).setup();
	}

	private TimeTableContainer open(String o, String d) {
		return route(o, d).get();
	}

	private static ListView list(final View v) throws Exception {
		final ListView l = (ListView) v.findViewById(android.R.id.list);
		View bar = v.findViewById(R.id.timetable_list_pb);
		// The view is either a part or a full list page; whichever progress bar it has is used.
		final View pb = bar != null ? bar : v.findViewById(R.id.full_version_list_pb);
		// A list counts as loaded only when its bar is gone and the adapter has rows.
		TestSupport.waitUntil(() -> pb.getVisibility() == View.GONE && l.getAdapter().getCount() > 0);
		return l;
	}

	private static View full(TimeTableContainer c) throws Exception {
		// The part list must finish loading before the full-version button is tapped.
		list(TimeTableContainer.partVersionFragment.getView());
		c.findViewById(R.id.full_version_clicked).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The full list may still be loading, so callers pass this view to list before reading
		// rows.
		return TimeTableContainer.fullVersionFragment.getView();
	}

	private String legend(int... ids) {
		StringBuilder b = new StringBuilder();
		// Each string ends in a newline, the form the footnote legend takes; two ids give
		// "first\nsecond\n".
		for (int id : ids) b.append(ctx.getString(id)).append('\n');
		return b.toString();
	}

	private <T extends Activity> ActivityController<T> started(Activity from, Class<T> type, String key, String value) {
		// Takes the next intent the given activity started, checks its target class and extra,
		// then builds that activity from it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		assertEquals(value, i.getStringExtra(key));
		return Robolectric.buildActivity(type, i).setup();
	}

	/** Central to Mui Wo, first row (00:30, ordinary ferry, one notice), tapped. */
	private TimetableInformationActivity details() throws Exception {
		TimeTableContainer c = open("CE", "MW");
		// With a null view, performItemClick still fires the list's click listener for row 0.
		list(TimeTableContainer.partVersionFragment.getView()).performItemClick(null, 0, 0);
		Intent i = shadowOf(c).getNextStartedActivity();
		// The tapped sailing is passed to the details screen as a serializable extra.
		assertNotNull(i.getSerializableExtra("TimeTableResult_key"));
		return Robolectric.buildActivity(TimetableInformationActivity.class, i).setup().get();
	}

	@Test // Origin and destination from the route server, Next, sailings from the timetable server
	public void searchListsSailingsAndJumpsToNext() throws Exception {
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true); // touch mode, as on a phone, kept when the window gains focus
		TimeTableIndex idx = Robolectric.buildActivity(TimeTableIndex.class).setup().get();
		// Index 0 in both fields gives the codes CE and CC checked below.
		choose(idx.findViewById(R.id.from_field), 0);
		choose(idx.findViewById(R.id.to_field), 0);
		idx.findViewById(R.id.next_step).performClick();
		Intent i = shadowOf(idx).getNextStartedActivity();
		assertEquals("CE", i.getStringExtra("origin_key"));
		assertEquals("CC", i.getStringExtra("destination_key"));
		TimeTableContainer c = Robolectric.buildActivity(TimeTableContainer.class, i).setup().get();
		// The header shows the origin name, a newline, then TO and the destination, in upper case.
		assertEquals("CENTRAL\nTO CHEUNG CHAU", text(c, R.id.header_title));
		ListView l = list(TimeTableContainer.partVersionFragment.getView());
		int next = -1;
		// Finds the first row with a non-empty nextShip; the loop stops once next is set.
		for (int n = 0; n < l.getAdapter().getCount() && next < 0; n++)
			if (!((TimeTableResult) l.getAdapter().getItem(n)).nextShip.isEmpty()) next = n;
		assertTrue(next >= 0);
		// Advancing the looper 100 ms lets the scroll to the next sailing take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(next, l.getFirstVisiblePosition());
		View row = l.getAdapter().getView(next, null, l);
		assertNotNull(((ImageView) row.findViewById(R.id.first_icon)).getDrawable());
		// The next sailing's row has an icon and a five-character time, such as 00:30.
		assertEquals(5, ((TextView) row.findViewById(R.id.route_time)).getText().length());
		// Uses row 1 when the next sailing is row 0, otherwise row 0, so the row checked is never
		// the next sailing.
		row = l.getAdapter().getView(next == 0 ? 1 : 0, null, l);
		assertNull(((ImageView) row.findViewById(R.id.first_icon)).getDrawable());
	}

	@Test // search errors: Next or destination without origin, Next without destination, no network
	public void searchErrorsShowHints() throws Exception {
		TimeTableIndex idx = Robolectric.buildActivity(TimeTableIndex.class).setup().get();
		idx.findViewById(R.id.next_step).performClick();
		assertEquals(ctx.getString(R.string.empty_origin_hint), ShadowToast.getTextOfLatestToast());
		// The toast is reset so the destination-field check reads a new toast.
		ShadowToast.reset();
		idx.findViewById(R.id.to_field).performClick();
		assertEquals(ctx.getString(R.string.empty_origin_hint), ShadowToast.getTextOfLatestToast());
		choose(idx.findViewById(R.id.from_field), 0);
		idx.findViewById(R.id.next_step).performClick();
		assertEquals(ctx.getString(R.string.empty_destination_hint), ShadowToast.getTextOfLatestToast());
		// No search screen is started while the destination is missing.
		assertNull(shadowOf(idx).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both networks are disconnected, and a new index is built so it starts offline.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
			shadowOf(cm).setNetworkInfo(type, TestSupport.network(type, false));
		idx = Robolectric.buildActivity(TimeTableIndex.class).setup().get();
		idx.findViewById(R.id.from_field).performClick();
		// Offline, tapping the origin field shows an alert dialog rather than a toast.
		assertEquals(ctx.getString(R.string.msg_no_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// With no mobile network at all and wifi connected, the connectivity check must accept
		// wifi alone.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio, on wifi
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, TestSupport.network(ConnectivityManager.TYPE_WIFI, true));
		choose(idx.findViewById(R.id.from_field), 0);
		assertEquals("Central", text(idx, R.id.from_field));
	}

	@Test // Full version with two columns and the footnotes of the markers found
	public void fullTimetableShowsColumnsAndFootnotes() throws Exception {
		TimeTableContainer c = open("CE", "CC");
		View v = full(c);
		// Full-table rows are String arrays, one entry per column.
		assertEquals(2, ((String[]) list(v).getAdapter().getItem(0)).length);
		// The legend lists the five markers found, each ending in a newline, followed by two more
		// newlines, so three newlines come before the basic footer.
		assertEquals(legend(R.string.Pier_Star, R.string.Pier_Caret, R.string.Pier_Sharp, R.string.Pier_EclaimationMark,
				R.string.Pier_LessThan) + "\n\n" + ctx.getString(R.string.Pier_BasicFooter), ((TextView) v.findViewById(R.id.tb_hint)).getText().toString());
	}

	@Test // An inter-island pair shows the four-pier table of PC-CC
	public void fullTimetableInterIslandHasFourPiers() throws Exception {
		TimeTableContainer c = open("MW", "PC");
		View v = full(c);
		ListView l = list(v);
		// The inter-island table uses the four-route adapter, whose rows hold four times.
		assertTrue(l.getAdapter() instanceof FullVersion4RoutesAdapter);
		assertEquals(4, ((FullVersion4RoutesResult.Time) l.getAdapter().getItem(0)).data.length);
		assertEquals(ctx.getString(R.string.inter_islands_label), text(c, R.id.header_title));
		// Here the second footer follows the legend directly, then two newlines and the basic
		// footer.
		assertEquals(legend(R.string.Pier_Equal, R.string.Pier_Plus) + ctx.getString(R.string.Pier_BasicFooter2) + "\n\n"
				+ ctx.getString(R.string.Pier_BasicFooter), ((TextView) v.findViewById(R.id.tb_hint)).getText().toString());
	}

	/** Holds the AsyncTasks started from now on, for the test to run. */
	private static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		// Each executed AsyncTask is added to held instead of running; tasks started before this
		// call run normally.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	@Test // Under TalkBack: the inter-island table as pier and time rows, the list told of every row
	public void fullTimetableInterIslandUnderTalkBackListsAllRows() throws Exception {
		talkBack();
		TimeTableContainer c = open("MW", "PC");
		// The part list loads before tasks are held, so the first held task is the full table's
		// fetch.
		list(TimeTableContainer.partVersionFragment.getView());
		List<Runnable> held = holdTasks();
		final ListAdapter a = ((ListView) full(c).findViewById(android.R.id.list)).getAdapter();
		// An array so the anonymous observer can write to it; -1 means no change notice arrived.
		final int[] told = {-1};
		a.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = a.getCount();
			}
		});
		held.get(0).run();
		// The held fetch runs, then idling delivers its result on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getCount() > 0);
		// The last change notice saw the final count, so the list was told of every row it ended
		// with.
		assertEquals(a.getCount(), told[0]);
	}

	@Test // the full timetable's fetch ending after the screen was left changes nothing
	public void fullTimetableFetchEndingAfterLeavingIsDropped() throws Exception {
		ActivityController<TimeTableContainer> c = route("CE", "CC");
		list(TimeTableContainer.partVersionFragment.getView());
		List<Runnable> held = holdTasks();
		c.get().findViewById(R.id.full_version_clicked).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one task is held: the full table's fetch.
		assertEquals(1, held.size());
		// The screen is destroyed before the fetch runs; nothing is asserted after, so any
		// exception from delivering the result fails the test.
		c.pause().stop().destroy();
		held.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test // recreated (as on rotation): one list page, and the switch to the full version hides it
	public void recreatedTimetableKeepsOnePage() throws Exception {
		ActivityController<TimeTableContainer> c = route("CE", "CC");
		list(TimeTableContainer.partVersionFragment.getView());
		c.recreate();
		// After recreate the container holds one list page.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.normal_fragment_container)).getChildCount());
		list(full(c.get()));
		// Switching to the full table hides the part list's view.
		assertEquals(View.GONE, TimeTableContainer.partVersionFragment.getView().getVisibility());
	}

	@Test // A row tap shows the journey time and the sailing's notices
	public void sailingDetailsShowJourneyAndNotices() throws Exception {
		TimetableInformationActivity info = details();
		assertEquals("About 50 minutes", text(info, R.id.journey_time));
		// The notice text starts with a newline.
		assertEquals("\nSails via Peng Chau", text(info, R.id.journey_time_meg));
	}

	@Test // Picking a vessel plays its video and opens its PDF from the server
	public void lifejacketPickersOpenVideoAndPdf() throws Exception {
		TimetableInformationActivity info = details();
		// Instruction index 0 shows Xin Zhong and starts the video named zhong_201306.
		choose(info.findViewById(R.id.ferry_instructions), 0);
		assertEquals("Xin Zhong", text(info, R.id.ferry_instructions));
		// The video screen is recreated, so the video check runs on the rebuilt screen.
		VideoActivity video = started(info, VideoActivity.class, "VideoName_key", "zhong_201306").recreate().get();
		// The video plays from an android.resource URI made of the package and the raw name.
		assertEquals("android.resource://com.renverex.nwffmobile/raw/zhong_201306",
				shadowOf((VideoView) video.findViewById(R.id.main_video)).getVideoURIString());
		// Storage index 0 opens the PDF viewer for Xin Chao.pdf, a different name from the
		// instruction pick.
		choose(info.findViewById(R.id.ferry_storage), 0);
		Intent i = shadowOf(info).getNextStartedActivity();
		assertEquals(PDFViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Xin Chao.pdf", i.getStringExtra("pdfName_key"));
		PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class, i).setup().get();
		String url = shadowOf((WebView) pdf.findViewById(R.id.web)).getLastLoadedUrl();
		// The WebView URL carries the file link after url=; adding 4 skips those four characters,
		// and the fetched body must begin with the PDF signature %PDF.
		assertTrue(TestSupport.get(url.substring(url.indexOf("url=") + 4)).startsWith("%PDF"));
	}

	@Test // Under TalkBack: the video's text by name, the PDF's text from the server
	public void lifejacketPickersUnderTalkBackShowText() throws Exception {
		talkBack();
		TimetableInformationActivity info = details();
		choose(info.findViewById(R.id.ferry_instructions), 0);
		// Under TalkBack the same pick starts the text reader, which shows a string resource in
		// place of the video.
		TextReading4Video v = started(info, TextReading4Video.class, "VideoName_key", "zhong_201306").recreate().get();
		assertEquals(ctx.getString(R.string.zhong_text), text(v, R.id.text_id));
		choose(info.findViewById(R.id.ferry_storage), 0);
		final TextReading4PDF p = started(info, TextReading4PDF.class, "pdfName_key", "Xin Chao.pdf").get();
		final String want = file("stubs/data/download/Xin Chao_EN.txt");
		// The PDF's text is fetched from the server, so the test polls until it equals the _EN
		// text file.
		TestSupport.waitUntil(() -> want.equals(text(p, R.id.text_id)));
		// A second reader is built straight from an intent and recreated, so the text is checked
		// after a rebuild.
		final TextReading4PDF yin = Robolectric.buildActivity(TextReading4PDF.class,
				new Intent(ctx, TextReading4PDF.class).putExtra("pdfName_key", "Xin Yin.pdf")).setup().recreate().get();
		final String wantYin = file("stubs/data/download/Xin Yin_EN.txt");
		TestSupport.waitUntil(() -> wantYin.equals(text(yin, R.id.text_id)));
	}

	@Test // The inner-harbour reader shows the bundled text
	public void innerHarbourReaderShowsRawText() throws Exception {
		// The reader is built with no extras and shows the bundled raw file.
		TextReading4TXT t = Robolectric.buildActivity(TextReading4TXT.class).setup().get();
		assertEquals(file("src/main/res/raw/inner_harbour_062014_eng.txt"), text(t, R.id.text_id));
	}
}
