/*
 * Checks the static route tables in RouteCodes under Robolectric, so that string-array and raw
 * resources resolve. It covers how station pairs are normalised and classified, and which vessel
 * array a pair and ferry type map to. It also checks that for every pair and both ferry types the
 * PDF and video name lists match their vessel label arrays in length, in English and Chinese, and
 * that every video name names a raw resource.
 */
package com.renverex.nwffmobile.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.renverex.nwffmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteCodesTest {

	@Test // pairs in either order, unknown pairs fall back to PC-CC, the stored pair instance, route kinds
	public void pairsAndRouteKinds() {
		assertArrayEquals(new String[] {"MW", "CE"}, RouteCodes.getCoupleCode("MW", "CE"));
		// An unlisted pair such as MW with PC gets the PC-CC default, not the pair as given.
		assertArrayEquals(new String[] {"PC", "CC"}, RouteCodes.getCoupleCode("MW", "PC"));
		// assertSame proves getNewCoupleCode hands back the very array stored at index 4 of codes,
		// so callers share that instance.
		assertSame(RouteCodes.codes.get(4), RouteCodes.getNewCoupleCode("KC", "NP"));
		assertTrue(RouteCodes.isInterIsland("CC", "PC"));
		assertFalse(RouteCodes.isInterIsland("CE", "CC"));
		assertTrue(RouteCodes.isWaitingHallAvailable("HH", "NP"));
		assertFalse(RouteCodes.isWaitingHallAvailable("CE", "MW"));
		// The middle argument is the ferry type (0 or 1), and the last selects whether the vessel
		// array serves the PDF list or the video list.
		assertEquals(R.array.array_central_fast_vessels, RouteCodes.getVesselArrayId(RouteCodes.codes.get(1), 1, RouteCodes.PDF));
		assertEquals(R.array.array_northpoint_vessels, RouteCodes.getVesselArrayId(RouteCodes.codes.get(3), 0, RouteCodes.VIEDOS));
		assertEquals(R.array.array_interislands_vessels, RouteCodes.getVesselArrayId(RouteCodes.codes.get(2), 1, RouteCodes.PDF));
	}

	@Test // for every route and ferry kind, in both languages, vessel labels line up with PDF and video names
	public void vesselListsLineUpByIndex() {
		for (String qualifiers : new String[] {"en", "zh"}) {
			// setQualifiers changes the resource configuration, so the context and resources
			// fetched after it read that language's arrays.
			RuntimeEnvironment.setQualifiers(qualifiers);
			Context ctx = RuntimeEnvironment.getApplication();
			Resources res = ctx.getResources();
			for (String[] pair : RouteCodes.codes) {
				for (int type = 0; type < 2; type++) {
					String[] pdfs = RouteCodes.getPdfNameArray(ctx, pair, type);
					String[] videos = RouteCodes.getVideosNameArray(ctx, pair, type);
					assertEquals(pdfs.length, res.getStringArray(RouteCodes.getVesselArrayId(pair, type, RouteCodes.PDF)).length);
					assertEquals(videos.length, res.getStringArray(RouteCodes.getVesselArrayId(pair, type, RouteCodes.VIEDOS)).length);
					// getIdentifier returns 0 when no raw resource has that name. The name is the
					// assertion message, so a failure says which video is missing.
					for (String v : videos) assertNotEquals(v, 0, res.getIdentifier(v, "raw", ctx.getPackageName()));
				}
			}
		}
	}
}
