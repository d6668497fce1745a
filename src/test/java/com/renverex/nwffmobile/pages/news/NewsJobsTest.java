package com.renverex.nwffmobile.pages.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.TestSupport;
import com.renverex.nwffmobile.api.gson.NewsResult;
import com.renverex.nwffmobile.api.gson.SailingResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
	private NewsMainActivity activity;

	@Before
	public void setUp() {
		TestSupport.startServers();
		// as MainActivity opens it for a news push
		activity = Robolectric.buildActivity(NewsMainActivity.class,
				new Intent().putExtra("Newspush", false)).setup().get();
	}

	/** The fragment's list, found from a view only that fragment has. */
	private ListView list(int marker) throws Exception {
		View v = activity.findViewById(marker);
		while (v.findViewById(android.R.id.list) == null) v = (View) v.getParent();
		final ListView l = (ListView) v.findViewById(android.R.id.list);
		TestSupport.waitUntil(() -> l.getAdapter().getCount() > 0);
		return l;
	}

	/** Taps row i, confirms, and returns the started intent (null if no dialog came). */
	private Intent tapAndConfirm(ListView l, int i) {
		ShadowAlertDialog.reset();
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null) return null;
		assertEquals(activity.getString(R.string.news_website_content), shadowOf(d).getMessage().toString());
		TestSupport.click(d, AlertDialog.BUTTON_POSITIVE);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** What's new (the tab a push opens) lists the news newest first; a showlink item opens its link. */
	@Test
	public void whatsNewListsNewsAndOpensLinkedItem() throws Exception {
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		ListView l = list(R.id.news_list_pb);
		assertEquals(4, l.getAdapter().getCount());
		assertEquals("New summer timetable from 1 July", ((NewsResult) l.getAdapter().getItem(0)).newsTitle);
		assertEquals("2025-02-14", ((NewsResult) l.getAdapter().getItem(2)).newsDate);
		assertNull(tapAndConfirm(l, 2));
		Intent i = tapAndConfirm(l, 1);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.ferry.example/news/concession.html", i.getDataString());
	}

	/** Recreated (as on rotation), the safety tab shows one page. */
	@Test
	public void recreatedNewsScreenKeepsOneSafetyPage() {
		activity = Robolectric.buildActivity(NewsMainActivity.class, new Intent().putExtra("Newspush", false)).setup().recreate().get();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.safety_fragment_container)).getChildCount());
	}

	/** The sailing tab lists the published, unexpired announcements by seq; a tap opens its link. */
	@Test
	public void sailingTabListsAnnouncementsAndOpensLink() throws Exception {
		ListView l = list(R.id.sailing_list_pb);
		assertEquals(3, l.getAdapter().getCount());
		String[] ids = {"Central Pier 6 works", "Holiday sailings", "Bicycles"};
		for (int k = 0; k < 3; k++) {
			assertEquals(ids[k], ((SailingResult) l.getAdapter().getItem(k)).subject.split(":")[0]);
		}
		Intent i = tapAndConfirm(l, 2);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.ferry-operator.example/notice/62", i.getDataString());
	}
}
