/*
 * Robolectric tests of the pier screen. A pier tab has a map, a facility list, a pier picker and
 * three bus buttons; a tourist tab lists islands whose attractions open on a second map. The
 * activity is built before each test and the main looper is idled, so posted map and list work has
 * run before anything is read. Tests drive the screen with marker clicks, picker dialogs and list
 * taps, and check that marker, picker, info window and list stay in step. This also holds after
 * recreate and after popping back between islands.
 */
package com.renverex.nwffmobile.pages.pier;

import static com.renverex.nwffmobile.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilmottier.polaris2.maps.GoogleMap;
import com.cyrilmottier.polaris2.maps.SupportMapFragment;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.api.gson.LocationResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PierJobsTest {
	private PierMainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(PierMainActivity.class).setup().get();
		// Without this idle, work the screen posted during setup would not have run yet when the
		// map markers or list are read.
		ShadowLooper.idleMainLooper();
	}

	private SupportMapFragment mapFragment(int id) {
		// The cast assumes the fragment under that id is the Polaris map fragment.
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the picker behind the button and picks item i. */
	private void pick(int button, int i) {
		// The click opens a list AlertDialog, the latest one shown, and clickOnItem picks row i as
		// a user tap would.
		activity.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	/** Seven pier markers; Central Pier 5's facilities first; a marker tap refills the list. */
	@Test
	public void pierMarkersAndFacilities() {
		GoogleMap map = mapFragment(R.id.map).getPolarisMap();
		assertEquals(7, map.getMarkers().size());
		ListView facilities = (ListView) activity.findViewById(R.id.pier_listview);
		// Before any tap, the list shows the first pier's six facilities.
		assertEquals(6, facilities.getAdapter().getCount());
		// Marker 6, the last, is Kowloon City; tapping it swaps the list to its three facilities,
		// freight carriage first.
		map.clickMarker(map.getMarkers().get(6));
		assertEquals(activity.getString(R.string.kowloon_city_ferry_pier), map.getMarkers().get(6).getTitle());
		assertEquals(3, facilities.getAdapter().getCount());
		assertEquals(activity.getString(R.string.carriage_of_freight),
				((LocationResult) facilities.getAdapter().getItem(0)).getTitleLocation());
	}

	/** Each picker entry shows the pier it names (info window) and that pier's facilities. */
	@Test
	public void pierPickerMatchesMarkers() {
		String[] names = activity.getResources().getStringArray(R.array.array_fast_ferry_type);
		// Expected facility counts by picker index, in array_fast_ferry_type order; index 0's six
		// matches the list shown at start.
		int[] counts = {6, 7, 5, 5, 3, 10, 6};
		ListView facilities = (ListView) activity.findViewById(R.id.pier_listview);
		// The walk runs from the last entry down, so each pick moves to a different pier from the
		// one before it and ends on the first.
		for (int i = names.length - 1; i >= 0; i--) {
			pick(R.id.from_location, i);
			assertEquals(names[i], ((Button) activity.findViewById(R.id.from_location)).getText().toString());
			// The open info window's title view is looked up inside the map fragment's view.
			assertEquals(names[i], ((TextView) mapFragment(R.id.map).getView().findViewById(R.id.title)).getText().toString());
			// The pier name is the assertion message, so a failing count names its pier.
			assertEquals(names[i], counts[i], facilities.getAdapter().getCount());
		}
	}

	/** Each bus button asks first, then opens its operator's site; two share one site. */
	@Test
	public void busButtonsConfirmThenOpenSite() {
		// Buttons and their dialog messages are paired by index.
		int[] buttons = {R.id.firstbus, R.id.citybus, R.id.lantaubus};
		int[] messages = {R.string.firstbus_website_content, R.string.citybus_website_content, R.string.lantaubus_website_content};
		String[] urls = new String[3];
		for (int i = 0; i < 3; i++) {
			activity.findViewById(buttons[i]).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(messages[i]), shadowOf(d).getMessage().toString());
			// The browser intent is started only after the positive button confirms.
			click(d, AlertDialog.BUTTON_POSITIVE);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			urls[i] = intent.getDataString();
		}
		// The first two buttons lead to one site and the third to another.
		assertEquals(urls[0], urls[1]);
		assertNotEquals(urls[0], urls[2]);
	}

	/** Tab 1 lists two islands; a tap shows its attractions on the map; a marker tap changes the text. */
	@Test
	public void touristIslandsAndMarkers() {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		// The island list sits on tab 1, selected just above.
		ListView islands = (ListView) activity.findViewById(R.id.touris_listview);
		assertEquals(2, islands.getAdapter().getCount());
		islands.performItemClick(islands.getAdapter().getView(1, null, islands), 1, 1);
		// Idling lets the attractions page and its map finish building after the island tap.
		ShadowLooper.idleMainLooper();
		GoogleMap map = mapFragment(R.id.map_tourist).getPolarisMap();
		// Island 1 has ten attraction markers and shows Po Lin first.
		assertEquals(10, map.getMarkers().size());
		assertEquals(activity.getString(R.string.poLin_monasteryand_giant_buddha), text(R.id.tourist_attraction_name));
		// Marker 5 replaces the name and synopsis with Tai O's.
		map.clickMarker(map.getMarkers().get(5));
		assertEquals(activity.getString(R.string.tai_o), text(R.id.tourist_attraction_name));
		assertEquals(activity.getString(R.string.tai_o_synopsis), text(R.id.tourist_attraction_synopsis));
	}

	/** Recreated (as on rotation) on an island's attractions, the tab shows that page alone. */
	@Test
	public void recreatedOnAttractionsKeepsOnePage() {
		// The controller is kept so the same activity can be recreated after the island tap.
		ActivityController<PierMainActivity> c = Robolectric.buildActivity(PierMainActivity.class).setup();
		activity = c.get();
		ListView islands = (ListView) activity.findViewById(R.id.touris_listview);
		islands.performItemClick(islands.getAdapter().getView(1, null, islands), 1, 1);
		ShadowLooper.idleMainLooper();
		// After recreate, the container must hold only the restored attractions page, still on its
		// first attraction.
		activity = c.recreate().get();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.touris_fragment_container)).getChildCount());
		assertEquals(activity.getString(R.string.poLin_monasteryand_giant_buddha), text(R.id.tourist_attraction_name));
	}

	/** On both islands every picker entry shows the attraction it names (back to the list between). */
	@Test
	public void touristPickersMatchMarkers() {
		// The attraction name array for each island index.
		int[] arrays = {R.array.array_tourist_attractions_loc_1, R.array.array_tourist_attractions_loc_2};
		for (int island = 0; island < 2; island++) {
			ListView islands = (ListView) activity.findViewById(R.id.touris_listview);
			islands.performItemClick(islands.getAdapter().getView(island, null, islands), island, island);
			ShadowLooper.idleMainLooper();
			String[] names = activity.getResources().getStringArray(arrays[island]);
			// Each island has one marker per picker entry.
			assertEquals(names.length, mapFragment(R.id.map_tourist).getPolarisMap().getMarkers().size());
			for (int i = 0; i < names.length; i++) {
				pick(R.id.tourist_attr_sel, i);
				assertEquals(names[i], text(R.id.tourist_attraction_name));
				assertEquals(names[i], ((TextView) mapFragment(R.id.map_tourist).getView().findViewById(R.id.title)).getText().toString());
			}
			// Popping the back stack returns to the island list for the next pass, and the list is
			// looked up again at the start of each pass.
			activity.getSupportFragmentManager().popBackStackImmediate();
		}
	}
}
