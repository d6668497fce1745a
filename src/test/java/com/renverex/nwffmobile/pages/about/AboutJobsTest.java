/*
 * Tests the about screen, a TabPageIndicator over a ViewPager of fragment pages. Pages are found
 * in the FragmentManager by the tag FragmentPagerAdapter gives them, which works only for pages
 * the pager has already created. The first test checks the tab titles and descriptions, that a tab
 * tap switches pages, and the single link in the background text. The second checks the typhoon
 * page's text-size buttons, their limits, that they leave other pages alone, and their reset when
 * the page's view is rebuilt.
 */
package com.renverex.nwffmobile.pages.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverex.nwffmobile.R;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {
	private AboutMainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AboutMainActivity.class).setup().get();
	}

	/** Page i (FragmentPagerAdapter's tag). */
	private Fragment fragment(int i) {
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. The lookup
		// returns null for a page not yet created.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	private View page(int i) {
		return fragment(i).getView();
	}

	/** Three tabs (background with its link, general notes, typhoon); a tab tap turns the pager. */
	@Test
	public void aboutShowsThreeTabsAndBackgroundLink() {
		LinearLayout tabs = ((TabPageIndicator) activity.findViewById(R.id.indicator)).getIndicatorTabLayout();
		String[] titles = {"Background", "General notes", "Typhoon notices"};
		int[] descs = {R.string.section_of_background, R.string.section_of_general_notes, R.string.section_of_typhoon_notices};
		// There are exactly three tabs. Each title is compared with fixed English text and each
		// description with its string resource.
		assertEquals(3, tabs.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			assertEquals(activity.getString(descs[i]), tabs.getChildAt(i).getContentDescription());
		}
		// Tapping the second tab moves the pager to index 1. That page's text container holds the
		// General notes heading as its first child.
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("General notes", ((TextView) ((ViewGroup) page(1).findViewById(R.id.text_container)).getChildAt(0)).getText().toString());

		TextView csr = (TextView) page(0).findViewById(R.id.text_corporate_social_responsibility);
		assertEquals("We support local community projects on the islands. Read about our community work", csr.getText().toString());
		// The text must carry exactly one URLSpan. The LinkMovementMethod is what lets a tap on it
		// follow the link.
		URLSpan[] links = ((Spanned) csr.getText()).getSpans(0, csr.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("http://www.ferry.example/community", links[0].getURL());
		assertTrue(csr.getMovementMethod() instanceof LinkMovementMethod);
	}

	/** The typhoon page's A+/A- step its text by text_size_increment within -1..+2 steps, that page only. */
	@Test
	public void textSizeButtonsStepWithinRange() {
		View p = page(2);
		TextView t = (TextView) ((ViewGroup) p.findViewById(R.id.text_container)).getChildAt(0);
		TextView other = (TextView) page(0).findViewById(R.id.text_corporate_social_responsibility);
		float base = t.getTextSize();
		float otherBase = other.getTextSize();
		float inc = activity.getResources().getDimensionPixelSize(R.dimen.text_size_increment);
		assertTrue(inc > 0);
		// Worked steps: three A+ taps stop at +2 steps, so the third has no effect. Five A- taps
		// then stop at -1, and one A+ goes back to the base. The other page's size never moves.
		for (int i = 0; i < 3; i++) p.findViewById(R.id.btn_increase).performClick();
		assertEquals(base + 2 * inc, t.getTextSize(), 0.01);
		for (int i = 0; i < 5; i++) p.findViewById(R.id.btn_decrease).performClick();
		assertEquals(base - inc, t.getTextSize(), 0.01);
		p.findViewById(R.id.btn_increase).performClick();
		assertEquals(base, t.getTextSize(), 0.01);
		assertEquals(otherBase, other.getTextSize(), 0.01);

		// the page's view is rebuilt at its layout size (detached and attached again): the steps start again from there
		for (int i = 0; i < 2; i++) p.findViewById(R.id.btn_increase).performClick();
		FragmentManager fm = activity.getSupportFragmentManager();
		// Detaching then attaching destroys and recreates the fragment's view.
		// executePendingTransactions makes each step happen now, before page(2) is read again.
		fm.beginTransaction().detach(fragment(2)).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(fragment(2)).commit();
		fm.executePendingTransactions();
		// The old p and t belong to the discarded view, so both are looked up afresh.
		p = page(2);
		t = (TextView) ((ViewGroup) p.findViewById(R.id.text_container)).getChildAt(0);
		assertEquals(base, t.getTextSize(), 0.01);
		p.findViewById(R.id.btn_increase).performClick();
		assertEquals(base + inc, t.getTextSize(), 0.01);
	}
}
