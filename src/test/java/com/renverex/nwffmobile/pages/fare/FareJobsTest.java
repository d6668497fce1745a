/*
 * Robolectric tests of the fare screen's passenger and freight tabs, run against the local servers
 * started before each test. Passenger tests go through fares, which builds a new FareIndex, picks
 * a route and waits for the server's fares before adding rows. They then check each row, the
 * running total, its highlight colour and Reset. Freight tests check the WebView link, the toast
 * shown offline and, under TalkBack, the bundled text. A recreate test checks that each tab
 * container holds a single page.
 */
package com.renverex.nwffmobile.pages.fare;

import static com.renverex.nwffmobile.TestSupport.choose;
import static com.renverex.nwffmobile.TestSupport.file;
import static com.renverex.nwffmobile.TestSupport.talkBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FareJobsTest {
	/**
	 * Application context used for colours, strings and the connectivity service.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Fares and freight data come from these servers, so they must be up before any screen is
		// built.
		TestSupport.startServers();
	}

	/**
	 * Each call builds its own FareIndex through setup, so tests never share screen state.
	 */
	private static View tab(int container) {
		return Robolectric.buildActivity(FareIndex.class).setup().get().findViewById(container);
	}

	/**
	 * The id must name a TextView under v, or the cast throws.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Compared with colour resources to tell a highlighted price from a normal one.
	 */
	private static int color(View v, int id) {
		return ((TextView) v.findViewById(id)).getCurrentTextColor();
	}

	/** Passenger tab: picks the route, presses Next and waits for the fares. */
	private static View fares(int route) throws Exception {
		final View p = tab(R.id.passenger_fragment_container);
		choose(p.findViewById(R.id.route_select), route);
		// Only route index 1 gets an explicit day pick; index 2 keeps its default day, and indexes
		// above 2 hide the day layout, as the next check shows.
		if (route == 1) choose(p.findViewById(R.id.day_select), 1);
		assertEquals(route > 2 ? View.GONE : View.VISIBLE, p.findViewById(R.id.day_type_layout).getVisibility());
		p.findViewById(R.id.next_step).performClick();
		// Runs the main-thread work posted by the Next click before polling begins.
		shadowOf(Looper.getMainLooper()).idle();
		// Fares arrive from the server asynchronously, so the enabled Add button is taken as the
		// sign they have loaded.
		TestSupport.waitUntil(() -> p.findViewById(R.id.add_passenger_type).isEnabled());
		return p;
	}

	@Test // Route and day, fares from the server, patron/class/count, Add rows to the total, Reset
	public void passengerFareAddsRowsAndResets() throws Exception {
		View p = fares(1);
		choose(p.findViewById(R.id.passenger_select), 0);
		choose(p.findViewById(R.id.ferry_class_select), 2);
		// Count index 2 appears as quantity 3 in the row below, so the count list starts at one
		// passenger.
		choose(p.findViewById(R.id.passenger_amount), 2);
		p.findViewById(R.id.add_passenger_type).performClick();
		ViewGroup history = (ViewGroup) p.findViewById(R.id.history_content);
		View row = history.getChildAt(0);
		// Row fields joined with bars: index (with trailing spaces), patron, class, count, then
		// the row price with an HKD prefix.
		assertEquals("#1   |Adult|Fast ferry|3|HKD 129.6", text(row, R.id.index) + "|" + text(row, R.id.passenger_type)
				+ "|" + text(row, R.id.class_type) + "|" + text(row, R.id.passenger_quantity) + "|" + text(row, R.id.fare_sumPrice));
		choose(p.findViewById(R.id.ferry_class_select), 0);
		choose(p.findViewById(R.id.passenger_amount), 0);
		p.findViewById(R.id.add_passenger_type).performClick();
		// For the second row, class 0 with one passenger costs 22.4, so the total is 129.6 + 22.4
		// = 152.0, shown with one decimal and no currency.
		assertEquals("HKD 22.4", text(history.getChildAt(1), R.id.fare_sumPrice));
		assertEquals("152.0", text(p, R.id.fare_sum));
		// Reset removes every row and puts the total back to 0.0.
		p.findViewById(R.id.reset_passenger_type).performClick();
		assertEquals(0, history.getChildCount());
		assertEquals("0.0", text(p, R.id.fare_sum));
	}

	@Test // a row with a remark highlights the total until Reset; North Point routes have no day choice
	public void remarkHighlightsTotalUntilReset() throws Exception {
		int normal = ctx.getResources().getColor(R.color.color_black);
		int high = ctx.getResources().getColor(R.color.color_highlight);
		// fares asserts that route index 3 hides the day layout, so no day is picked.
		View p = fares(3);
		choose(p.findViewById(R.id.passenger_select), 1);
		String remark = "Children under 3 travel free with an adult.";
		// The remark shows as soon as patron 1 is chosen, before any row is added.
		assertEquals(remark, text(p, R.id.txtFareRemarks));
		p.findViewById(R.id.add_passenger_type).performClick();
		ViewGroup history = (ViewGroup) p.findViewById(R.id.history_content);
		assertEquals("HKD 4.3", text(history.getChildAt(0), R.id.fare_sumPrice));
		// The row added with a remark is drawn in the highlight colour; the next row, for patron
		// 0, stays normal.
		assertEquals(high, color(history.getChildAt(0), R.id.fare_sumPrice));
		choose(p.findViewById(R.id.passenger_select), 0);
		p.findViewById(R.id.add_passenger_type).performClick();
		assertEquals(normal, color(history.getChildAt(1), R.id.fare_sumPrice));
		// 12.9 minus the first row's 4.3 puts the adult row at 8.6; one highlighted row is enough
		// to highlight the whole total.
		assertEquals("12.9", text(p, R.id.fare_sum));
		assertEquals(high, color(p, R.id.fare_sum));
		assertEquals(remark, text(p, R.id.txtFareRemarks));
		p.findViewById(R.id.reset_passenger_type).performClick();
		assertEquals(normal, color(p, R.id.fare_sum));
		// Reset clears the remark and returns the total to the normal colour.
		assertEquals("", text(p, R.id.txtFareRemarks));
	}

	@Test // recreated (as on rotation): one passenger page and one freight page
	public void recreatedFareScreenKeepsOnePageEach() {
		// recreate destroys and rebuilds the activity as a configuration change does; each
		// container must then hold one child, not a restored page plus a new one.
		FareIndex f = Robolectric.buildActivity(FareIndex.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) f.findViewById(R.id.passenger_fragment_container)).getChildCount());
		assertEquals(1, ((ViewGroup) f.findViewById(R.id.freight_fragment_container)).getChildCount());
	}

	@Test // The freight table for the route in the WebView; no network: a toast and no page
	public void freightRatesLoadTableForRoute() throws Exception {
		View f = tab(R.id.freight_fragment_container);
		choose(f.findViewById(R.id.freight_route_select), 3);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live mobile network info is kept so it can be put back after the offline attempt.
		NetworkInfo up = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, TestSupport.network(ConnectivityManager.TYPE_MOBILE, false));
		f.findViewById(R.id.next_step).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ctx.getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
		// While offline, no WebView is added to the freight tab.
		assertNull(f.findViewById(R.id.web));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, up);
		f.findViewById(R.id.next_step).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The WebView opens the Google Docs viewer with the route's PDF link as its url parameter.
		assertEquals("https://docs.google.com/gview?embedded=true&url=http://www.fares.example//download/Inner_Harbour_Freight_Faretable.pdf",
				shadowOf((WebView) f.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test // Under TalkBack: the route's freight rates as bundled text
	public void freightRatesUnderTalkBackShowText() throws Exception {
		// TalkBack is on before the tab is built, so the freight page takes its text path instead
		// of the WebView.
		talkBack();
		View f = tab(R.id.freight_fragment_container);
		f.findViewById(R.id.next_step).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The default route's text must equal the whole bundled raw file.
		assertEquals(file("src/main/res/raw/feb2015_freight_tchinese.txt"), text(f, R.id.text_id));
	}
}
