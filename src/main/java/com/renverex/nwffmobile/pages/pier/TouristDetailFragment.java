/*
 * Shows one of two groups of tourist attractions as pin markers on a map, picking the group from
 * "hotspots_key" in the fragment arguments or in saved state, and fills a name, synopsis and
 * picture panel for whichever attraction is picked. onCreate loads the group id and the attraction
 * titles; onCreateView then builds the map and its markers and selects the group's first
 * attraction. A marker tap or a choice in the picker dialog both go through onMarkerClick, which
 * matches the marker's title against the loaded titles. Two buttons grow or shrink every text view
 * in the text container, within a fixed number of steps.
 */
package com.renverex.nwffmobile.pages.pier;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrilmottier.polaris2.maps.CameraUpdateFactory;
import com.cyrilmottier.polaris2.maps.GoogleMap;
import com.cyrilmottier.polaris2.maps.SupportMapFragment;
import com.cyrilmottier.polaris2.maps.model.BitmapDescriptorFactory;
import com.cyrilmottier.polaris2.maps.model.LatLng;
import com.cyrilmottier.polaris2.maps.model.LatLngBounds;
import com.cyrilmottier.polaris2.maps.model.Marker;
import com.cyrilmottier.polaris2.maps.model.MarkerOptions;
import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;

public class TouristDetailFragment extends Fragment implements
		GoogleMap.OnMarkerClickListener {
	/**
	 * Header text view; onCreateView sets it to the heading of the current group.
	 */
	private TextView tourisTextView;
	private TextView synopsisTextView;
	/**
	 * Picture of the selected attraction, replaced by onMarkerClick each time a known title
	 * matches.
	 */
	private ImageView touristImage;
	/**
	 * Name of the selected attraction, written both at startup in onCreateView and by
	 * onMarkerClick.
	 */
	private TextView touristNameTv;
	/**
	 * Obtained once in setUpMapIfNeeded; every later method assumes it is non-null.
	 */
	private GoogleMap mMap;
	/**
	 * Pixel size of one text step, read from the text_size_increment dimension; the font buttons
	 * add or subtract it from each scaled text view.
	 */
	private float increment = 0;
	/**
	 * Markers of group 0; addMarkersToMap only assigns them when HotspotsId is 0, so they stay
	 * null for group 1.
	 */
	private Marker mPakTaiTemple;
	private Marker mTungWanBeach;
	private Marker mKwunYumWanBeach;
	private Marker mAncientRockCarving;
	private Marker mChiMaHangFamilyPath;
	private Marker mKwanKungPavilion;
	private Marker mCheungPoTsaiCave;

	/**
	 * Fixed positions of the group 0 attractions, used both for the markers and for the bounds
	 * built in setUpMap.
	 */
	private static final LatLng PAK_TAI_TEMPLE = new LatLng(22.212477, 114.027872);
	private static final LatLng TUNG_WAN_BEACH = new LatLng(22.211909, 114.029135);
	private static final LatLng KWUN_YUM_WAN_BEACH = new LatLng(22.2069132, 114.03450650000002);
	private static final LatLng ANCIENT_ROCK_CARVING = new LatLng(22.207766, 114.03271900000004);
	private static final LatLng CHI_MA_HANG_FAMILY_PATH = new LatLng(22.205504, 114.037335);
	private static final LatLng KWAN_KUNG_PAVILING = new LatLng(22.20607, 114.03203);
	private static final LatLng CHEUNG_PO_TSAI_CAVE = new LatLng(22.200115, 114.018305);

	/**
	 * Fixed positions of the group 1 attractions; the bounds in setUpMap include these as well as
	 * the group 0 positions.
	 */
	private static final LatLng PO_LIN_MONASTERY_AND_GIANT_BUDDHA = new LatLng(22.255529,113.907886 );
	private static final LatLng SILVERMINE_BAY = new LatLng(22.270779, 113.99947299999997);
	private static final LatLng LANTAU_PEAK = new LatLng(22.248022, 113.919854);
	private static final LatLng WATCHTOWER =new LatLng(22.296110,113.971095);
	private static final LatLng ChEUNG_SHA =new LatLng(22.234027,113.950536);
	private static final LatLng TAI_O =new LatLng(22.254863,113.862219);
	private static final LatLng HONG_KONG_DISNEYLAND =new LatLng(22.313103,114.044250);
	private static final LatLng THE_WISDOM_PATH =new LatLng(22.252632,113.91217499999993);
	private static final LatLng NGONG_PING360 = new LatLng(22.256688, 113.90221700000006);

	private static final LatLng HONG_KONG_OLYMPIC_TRAI=new LatLng(22.295807,113.971181);
	/**
	 * Markers of group 1, assigned by addMarkersToMap only when HotspotsId is 1.
	 */
	private Marker mPoLinMonasteryandGiantBuddha;
	private Marker mSilvermineBay;
	private Marker mLantauPeak;
	private Marker mWatchtower;
	private Marker mCheungSha;
	private Marker mTaiO;
    private Marker mTheWisdomPath;
	private Marker mNgongPing360;
	private Marker mHongKongDisneyland;
	private Marker mHongKongOlympicTrail;
	/**
	 * Markers of the current group in picker order: choosing item i in the dialog selects mTAs[i],
	 * so this order has to match the entries of that group's string array.
	 */
	private Marker[] mTAs;
	/**
	 * Group id: 0 picks the first group, 1 the second. It indexes slectionListArr, which has two
	 * entries, so only 0 and 1 work with the picker dialog.
	 */
	private int HotspotsId;
	/**
	 * Titles loaded from resources; they become marker titles in addMarkersToMap, and
	 * onMarkerClick compares marker titles to them with equals to find the attraction.
	 */
	private String pak_tai_temple;
	private String tung_wan_beach;
	private String kwun_yum_wan_beach;
	private String cheung_po_tsai_cave;
	private String kwan_kung_pavilion;
	private String chi_ma_hang_family_path;
	private String ancient_rock_carving;
	private String silvermine_bay;
	private String poLin_monasteryand_giant_buddha;
	private String watchtower;
    private String lantau_peak;
	private String cheung_sha;
    private String tai_o;
    private String hong_kong_disneyland;
    private String ngong_ping360;
	private String the_wisdom_path;
	private String hong_kong_olympic_trail;

	/**
	 * String-array resources for the picker dialog, one per group, indexed by HotspotsId.
	 */
	private int[] slectionListArr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in whole pixels, so text steps are whole pixels too.
		increment = getResources().getDimensionPixelSize(
				R.dimen.text_size_increment);

		// Saved state wins over the arguments, so a recreated fragment keeps the group it had.
		if (savedInstanceState != null) {
			HotspotsId = savedInstanceState.getInt("hotspots_key");
		} else {
			// On first creation the caller must supply "hotspots_key" in the arguments; without
			// arguments this call fails.
			HotspotsId = getArguments().getInt("hotspots_key");
		}

		// Titles are loaded here, before onCreateView builds the markers, because addMarkersToMap
		// uses them as marker titles.
		pak_tai_temple = getResources().getString(R.string.pak_tai_temple);
		tung_wan_beach = getResources().getString(R.string.tung_wan_beach);
		kwun_yum_wan_beach = getResources().getString(
				R.string.kwun_yum_wan_beach);
		ancient_rock_carving = getResources().getString(
				R.string.ancient_rock_carving);
		chi_ma_hang_family_path = getResources().getString(
				R.string.chi_ma_hang_family_path);
		kwan_kung_pavilion = getResources()
				.getString(R.string.kwan_kung_pavilion);
		cheung_po_tsai_cave = getResources().getString(
				R.string.cheung_po_tsai_cave);

        poLin_monasteryand_giant_buddha=getResources().getString(R.string.poLin_monasteryand_giant_buddha);
        
        silvermine_bay=getResources().getString(R.string.silvermine_bay);
        lantau_peak=getResources().getString(R.string.lantau_peak);
        watchtower=getResources().getString(R.string.watchtower);

        cheung_sha=getResources().getString(R.string.cheung_sha);
        tai_o=getResources().getString(R.string.tai_o);
        hong_kong_disneyland=getResources().getString(R.string.hong_kong_disneyland);

		the_wisdom_path=getResources().getString(R.string.the_wisdom_path);
		hong_kong_olympic_trail=getResources().getString(R.string.hong_kong_olympic_trail);
        ngong_ping360=getResources().getString(R.string.ngong_ping360);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the group id under the same key onCreate reads back, so the group survives
		// recreation.
		outState.putInt("hotspots_key", HotspotsId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Steps applied from the starting text size. The decrease button works while it is above -1
	 * and the increase button while it is below 2, so it stays in -1..2: from 0, one decrease
	 * reaches -1 and a second one does nothing; three increases reach 2.
	 */
	private int fontSizeScale = 0;

	/**
	 * Last item picked in the dialog; it is preselected the next time the dialog opens, and starts
	 * at the first item.
	 */
	private int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated without attaching; the framework attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_touris_detail, container,
				false);
		tourisTextView = (TextView) view
				.findViewById(R.id.tourist_attraction_hotspots_title);

		synopsisTextView = (TextView) view
				.findViewById(R.id.tourist_attraction_synopsis);

		touristImage = (ImageView) view.findViewById(R.id.tourist_attraction_icon);

		touristNameTv = (TextView) view.findViewById(R.id.tourist_attraction_name);

		// Opens the attraction picker; its label is replaced with the chosen entry after each
		// pick.
		final Button TASel = (Button) view.findViewById(R.id.tourist_attr_sel);

		// Must run before the calls below, which dereference mMap and the markers that setUpMap
		// creates.
		setUpMapIfNeeded();
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.setMyLocationEnabled(true);
		// A single adapter instance renders the info window of every marker on this map.
		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());


		// The fragment itself handles marker taps, so every tap reaches onMarkerClick below.
		mMap.setOnMarkerClickListener(this);

		// Only 0 takes the first branch; any other value uses the group 1 marker, which
		// addMarkersToMap only creates when the id is 1.
		switch (HotspotsId) {

		case 0:
			tourisTextView.setText(getResources().getString(
					R.string.cheung_chau_hotspots));
			touristNameTv.setText(getResources().getString(
					R.string.pak_tai_temple));
			// The info window is opened and onMarkerClick is called directly, so the panel shows
			// the first attraction before the user has tapped anything.
			mPakTaiTemple.showInfoWindow();
			onMarkerClick(mPakTaiTemple);
			// Centres on the marker at zoom level 14 without animation.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(mPakTaiTemple.getPosition().latitude,mPakTaiTemple.getPosition().longitude), 14));

			break;

		default:
			tourisTextView.setText(getResources().getString(
					R.string.lantau_island_hotspots));
			touristNameTv.setText(getResources().getString(
					R.string.poLin_monasteryand_giant_buddha));
			mPoLinMonasteryandGiantBuddha.showInfoWindow();
			onMarkerClick(mPoLinMonasteryandGiantBuddha);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(mPoLinMonasteryandGiantBuddha.getPosition().latitude,
							mPoLinMonasteryandGiantBuddha.getPosition().longitude), 14));

			break;

		}

		// Container whose text views the font buttons scale, including those nested in linear
		// layouts and scroll views.
		final ViewGroup vg = (ViewGroup) view.findViewById(R.id.text_container);

		view.findViewById(R.id.btn_decrease).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Lower limit: stepping from 0 to -1 is allowed once, then further presses
						// are ignored.
						if (fontSizeScale > -1) {
							fontSizeScale--;
							// Every direct child is passed to ScaleTextView, which recurses into
							// nested containers. With a 4 px step, a 20 px text becomes 16 px.
							for (int i = 0; i < vg.getChildCount(); i++) {
								ScaleTextView(vg, i, -increment);
							}
						}

					}
				});

		view.findViewById(R.id.btn_increase).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Upper limit: at most two steps above the start, so with a 4 px step a 20
						// px text reaches at most 28 px.
						if (fontSizeScale < 2) {
							fontSizeScale++;
							for (int i = 0; i < vg.getChildCount(); i++) {
								ScaleTextView(vg, i, increment);
							}
						}
					}
				});

		// Order matches the group ids, so slectionListArr[HotspotsId] is the list for the current
		// group.
		slectionListArr = new int[]{R.array.array_tourist_attractions_loc_1, R.array.array_tourist_attractions_loc_2};
		TASel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Builds a new dialog on each click and preselects the last chosen item.
						new AlertDialog.Builder(getActivity())
								.setSingleChoiceItems(slectionListArr[HotspotsId], index,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Remembered so the next dialog opens with this item
												// checked.
												index = which;
												// The label is taken from the same array the dialog
												// lists, at the same index.
												TASel.setText(getResources()
														.getStringArray(slectionListArr[HotspotsId])[index]);
												// The chosen position maps straight into mTAs, which
												// relies on the array and mTAs having the same
												// order.
												Marker m = mTAs[index];
												m.showInfoWindow();
												// Uses the same path as a map tap to update name,
												// synopsis and picture.
												onMarkerClick(m);
												mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
														new LatLng(m.getPosition().latitude,m.getPosition().longitude), 14));
												// Dismissed after the update, so one pick closes the
												// dialog.
												dialog.dismiss();
											}
										})
								.setTitle(
										getResources().getString(
												R.string.select_tourist_attraction)).show();
					}

				});

		return view;

	}

    /**
     * Looks up the map fragment through the activity's fragment manager, so the activity layout
     * must hold a fragment with id map_tourist; once mMap is set, later calls do nothing.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
               SupportMapFragment mapFragment = ((SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map_tourist));
            // Can yield null when the map is not ready; in that case no markers are added.
            mMap = mapFragment.getPolarisMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // Runs only on the call that first obtains the map, so markers are added once.
                setUpMap();
            }
        }
    }
    
    /**
     * Adds the markers for the current hotspots and hooks a one-time layout
     * listener on the map view.
     * <p>
     * This should only be called once and when we are sure that {@link #mMap} is not null.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	
	private void setUpMap() {
		// Built-in zoom buttons are hidden.
		mMap.getUiSettings().setZoomControlsEnabled(false);
		// Must come after mMap is set and after onCreate has loaded the titles.
		addMarkersToMap();
		
		// The same map fragment as in setUpMapIfNeeded; its root view is used for visibility and
		// for layout callbacks.
		final View mapView = getActivity().getSupportFragmentManager().findFragmentById(R.id.map_tourist).getView();
        // When BaseApplication.isTalkBackOn() returns true, the map view is hidden but still laid
        // out, so the layout listener below still fires.
        if (BaseApplication.isTalkBackOn()) {
            mapView.setVisibility(View.INVISIBLE);
        }

        // A dead observer cannot take listeners, so the listener is only added while it is alive.
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi") // We check which build version we are using.
                @Override
                public void onGlobalLayout() {
					// Bounds cover all seventeen positions of both groups, whichever group is
					// shown.
					LatLngBounds bounds = new LatLngBounds.Builder()
							.include(PAK_TAI_TEMPLE)
							.include(TUNG_WAN_BEACH)
							.include(KWUN_YUM_WAN_BEACH)
							.include(ANCIENT_ROCK_CARVING)
							.include(CHI_MA_HANG_FAMILY_PATH)
							.include(KWAN_KUNG_PAVILING)
							.include(CHEUNG_PO_TSAI_CAVE)
							.include(PO_LIN_MONASTERY_AND_GIANT_BUDDHA)
							.include(SILVERMINE_BAY)
							.include(LANTAU_PEAK)
							.include(WATCHTOWER)
							.include(ChEUNG_SHA)
							.include(TAI_O)
							.include(HONG_KONG_DISNEYLAND)
							.include(THE_WISDOM_PATH)
							.include(NGONG_PING360)
							.include(HONG_KONG_OLYMPIC_TRAI).build();

                    // Before Jelly Bean only the older method name exists; removing the listener
                    // here means the callback runs once, on the first layout.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
	}

	/**
	 * Adds the markers of the current group with the shared pin icon and builds mTAs for the
	 * picker. Only ids 0 and 1 are handled; for any other id nothing is added and mTAs stays null.
	 */
	private void addMarkersToMap() {

		switch (HotspotsId) {

		case 0:
			// Each marker keeps the title from onCreate, because onMarkerClick identifies the
			// attraction by title.
			mPakTaiTemple = mMap.addMarker(new MarkerOptions()
					.position(PAK_TAI_TEMPLE)
					.title(pak_tai_temple)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mTungWanBeach = mMap.addMarker(new MarkerOptions()
					.position(TUNG_WAN_BEACH)
					.title(tung_wan_beach)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mKwunYumWanBeach = mMap.addMarker(new MarkerOptions()
					.position(KWUN_YUM_WAN_BEACH)
					.title(kwun_yum_wan_beach)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mAncientRockCarving = mMap.addMarker(new MarkerOptions()
					.position(ANCIENT_ROCK_CARVING)
					.title(ancient_rock_carving)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mChiMaHangFamilyPath = mMap.addMarker(new MarkerOptions()
					.position(CHI_MA_HANG_FAMILY_PATH)
					.title(chi_ma_hang_family_path)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mKwanKungPavilion = mMap.addMarker(new MarkerOptions()
					.position(KWAN_KUNG_PAVILING)
					.title(kwan_kung_pavilion)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mCheungPoTsaiCave = mMap.addMarker(new MarkerOptions()
					.position(CHEUNG_PO_TSAI_CAVE)
					.title(cheung_po_tsai_cave)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			// Seven markers in the order of the group 0 picker list, not the order in which they
			// were added.
			mTAs = new Marker[] { mAncientRockCarving, mCheungPoTsaiCave, mChiMaHangFamilyPath,
					mKwanKungPavilion, mKwunYumWanBeach, mPakTaiTemple, mTungWanBeach };

			break;

		case 1:

			// Group 1 adds ten markers, each titled with the string loaded in onCreate.
			mPoLinMonasteryandGiantBuddha = mMap.addMarker(new MarkerOptions()
					.position(PO_LIN_MONASTERY_AND_GIANT_BUDDHA)
					.title(poLin_monasteryand_giant_buddha)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mSilvermineBay = mMap.addMarker(new MarkerOptions()
					.position(SILVERMINE_BAY)
					.title(silvermine_bay)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mLantauPeak = mMap.addMarker(new MarkerOptions()
					.position(LANTAU_PEAK)
					.title(lantau_peak)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mWatchtower = mMap.addMarker(new MarkerOptions()
					.position(WATCHTOWER)
					.title(watchtower)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));


			mCheungSha = mMap.addMarker(new MarkerOptions()
					.position(ChEUNG_SHA)
					.title(cheung_sha)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mTaiO = mMap.addMarker(new MarkerOptions()
					.position(TAI_O)
					.title(tai_o)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mHongKongDisneyland = mMap.addMarker(new MarkerOptions()
					.position(HONG_KONG_DISNEYLAND)
					.title(hong_kong_disneyland)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mTheWisdomPath = mMap.addMarker(new MarkerOptions()
					.position(THE_WISDOM_PATH)
					.title(the_wisdom_path)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			mHongKongOlympicTrail = mMap.addMarker(new MarkerOptions()
					.position(HONG_KONG_OLYMPIC_TRAI)
					.title(hong_kong_olympic_trail)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mappin)));

			// Title is read from the same resource as the ngong_ping360 field, so the equals check
			// in onMarkerClick matches it.
			mNgongPing360 = mMap.addMarker(new MarkerOptions()
					.position(NGONG_PING360)
					.title(getResources().getString(R.string.ngong_ping360))
					.icon(BitmapDescriptorFactory.fromResource(
							R.drawable.mappin)));

			// Ten markers in the order of the group 1 picker list.
			mTAs = new Marker[] { mCheungSha, mHongKongDisneyland, mHongKongOlympicTrail,
					mLantauPeak, mNgongPing360, mPoLinMonasteryandGiantBuddha, mSilvermineBay,
					mTaiO,  mTheWisdomPath, mWatchtower};


			break;

		}
	}

	/**
	 * Supplies the whole info-window frame for each marker. Because getInfoWindow never returns
	 * null, getInfoContents is not used.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		/**
		 * One inflated view reused for every marker; render overwrites its title each time.
		 */
		private final View mWindow;

		CustomInfoWindowAdapter() {
			// Inflated with no parent, since the map draws the returned view itself.
			mWindow = getActivity().getLayoutInflater().inflate(
					R.layout.custom_info_window, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// The shared view is refilled before it is returned, so it shows the current marker's
			// title.
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		/**
		 * Writes the marker title in white into the title text view.
		 */
		private void render(Marker marker, View view) {
			String title = marker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			// A null title clears the text, so the reused view does not keep the previous marker's
			// title.
			if (title != null) {
				// Spannable string allows us to edit the formatting of the
				// text.
				SpannableString titleText = new SpannableString(title);
				// The white span covers the whole title, from 0 to its length.
				titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						titleText.length(), 0);
				titleUi.setText(titleText);
			} else {
				titleUi.setText("");
			}

		}
	}

	/**
	 * when a marker is clicked, the content will update
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Resources res = getResources();
		int markerId = Integer.parseInt(marker.getId().substring(1, 2));

		// Group 0 checks only the seven group 0 titles, so a title from the other group never
		// matches here.
		if (HotspotsId == 0) {

			// String equality, not identity: the marker keeps a title set from the same resource
			// string.
			if (marker.getTitle().equals(pak_tai_temple)) {
				Drawable drawable = res
						.getDrawable(R.drawable.pak_tai_temple_synopsis);
				touristNameTv.setText(getActivity().getResources().getString(
						R.string.pak_tai_temple));
				synopsisTextView.setText(getActivity().getResources()
						.getString(R.string.pak_tai_temple_synopsis));
				touristImage.setImageDrawable(drawable);
			} else if (marker.getTitle().equals(tung_wan_beach)) {
				Drawable drawable = res
						.getDrawable(R.drawable.tung_wan_beach_synopsis);
				touristNameTv.setText(getActivity().getResources().getString(
						R.string.tung_wan_beach));
				synopsisTextView.setText(getActivity().getResources()
						.getString(R.string.tung_wan_beach_synopsis));
				touristImage.setImageDrawable(drawable);
			} else if (marker.getTitle().equals(kwun_yum_wan_beach)) {
				Drawable drawable = res
						.getDrawable(R.drawable.kwun_yum_wan_beach_synopsis);
				touristNameTv.setText(getActivity().getResources().getString(
						R.string.kwun_yum_wan_beach));
				synopsisTextView
						.setText(getActivity().getResources().getString(
								R.string.kwun_yum_wan_beach_synopsis));
				touristImage.setImageDrawable(drawable);
			} else if (marker.getTitle().equals(ancient_rock_carving)) {
				Drawable drawable = res
						.getDrawable(R.drawable.ancient_rock_carving_synopsis);
				touristNameTv.setText(getActivity().getResources().getString(
						R.string.ancient_rock_carving));
				synopsisTextView.setText(getActivity().getResources()
						.getString(R.string.ancient_rock_carving_synopsis));
				touristImage.setImageDrawable(drawable);
			} else if (marker.getTitle().equals(chi_ma_hang_family_path)) {
				Drawable drawable = res
						.getDrawable(R.drawable.chi_ma_hang_family_path_synopsis);
				touristNameTv.setText(getActivity().getResources().getString(
						R.string.chi_ma_hang_family_path));
				synopsisTextView
						.setText(getActivity()
								.getResources()
								.getString(
										R.string.chi_ma_hang_family_path_synopsis));
				touristImage.setImageDrawable(drawable);
			} else if (marker.getTitle().equals(kwan_kung_pavilion)) {
				Drawable drawable = res
						.getDrawable(R.drawable.kwan_kung_pavilion_synopsis);
				touristNameTv.setText(getActivity().getResources().getString(
						R.string.kwan_kung_pavilion));
				synopsisTextView.setText(getActivity().getResources()
						.getString(R.string.kwan_kung_pavilion_synopsis));
				touristImage.setImageDrawable(drawable);
			} else if (marker.getTitle().equals(cheung_po_tsai_cave)) {
				Drawable drawable = res
						.getDrawable(R.drawable.cheung_po_tsai_cave_synopsis);
				touristNameTv.setText(getActivity().getResources().getString(
						R.string.cheung_po_tsai_cave));
				synopsisTextView.setText(getActivity().getResources()
						.getString(R.string.cheung_po_tsai_cave_synopsis));
				touristImage.setImageDrawable(drawable);
			}
		} else if (HotspotsId == 1) {
			// Group 1 checks its ten titles in turn; the first match wins.
			if (marker.getTitle().equals(poLin_monasteryand_giant_buddha)) {
				Drawable drawable= res.getDrawable(R.drawable.buddha);
				touristNameTv.setText(getActivity().getResources().getString(R.string.poLin_monasteryand_giant_buddha));
				synopsisTextView.setText(getActivity().getResources().getString(R.string.poLin_monasteryand_giant_buddha_synopsis));
				touristImage.setImageDrawable(drawable);
				
			}else if(marker.getTitle().equals(silvermine_bay))
			{
				Drawable drawable= res.getDrawable(R.drawable.silvermine);
				touristNameTv.setText(getActivity().getResources().getString(R.string.silvermine_bay));
				synopsisTextView.setText(getActivity().getResources().getString(R.string.silvermine_bay_synopsis));
				touristImage.setImageDrawable(drawable);
				
			}else if(marker.getTitle().equals(lantau_peak))
			{
				Drawable drawable= res.getDrawable(R.drawable.lantau_peak);
				touristNameTv.setText(getActivity().getResources().getString(R.string.lantau_peak));
				synopsisTextView.setText(getActivity().getResources().getString(R.string.lantau_peak_synopsis));
				touristImage.setImageDrawable(drawable);
				
			}else if(marker.getTitle().equals(watchtower))
			{
				Drawable drawable= res.getDrawable(R.drawable.watchtower);
				touristNameTv.setText(getActivity().getResources().getString(R.string.watchtower));
				synopsisTextView.setText(getActivity().getResources().getString(R.string.watchtower_synopsis));
				touristImage.setImageDrawable(drawable);
				
			}else if(marker.getTitle().equals(cheung_sha))
			{
				Drawable drawable= res.getDrawable(R.drawable.cheung_sha);
				touristNameTv.setText(getActivity().getResources().getString(R.string.cheung_sha));
				synopsisTextView.setText(getActivity().getResources().getString(R.string.cheung_sha_synopsis));
				touristImage.setImageDrawable(drawable);
				
			}else if(marker.getTitle().equals(tai_o))
			{
				Drawable drawable= res.getDrawable(R.drawable.taio);
				touristNameTv.setText(getActivity().getResources().getString(R.string.tai_o));
				synopsisTextView.setText(getActivity().getResources().getString(R.string.tai_o_synopsis));
				touristImage.setImageDrawable(drawable);
				
			}
			else if(marker.getTitle().equals(hong_kong_disneyland))
		{
			Drawable drawable= res.getDrawable(R.drawable.disneyland_corp);
			touristNameTv.setText(getActivity().getResources().getString(R.string.hong_kong_disneyland));
			synopsisTextView.setText(getActivity().getResources().getString(R.string.hong_kong_disneyland_synopsis));
			touristImage.setImageDrawable(drawable);

		}else if(marker.getTitle().equals(ngong_ping360))
			{
				Drawable drawable = res.getDrawable(R.drawable.ngong_ping360);
				touristNameTv.setText(getActivity().getResources().getString(R.string.ngong_ping360));
				synopsisTextView.setText(getActivity().getResources().getString(R.string.ngong_ping360_synopsis));
				touristImage.setImageDrawable(drawable);

			}else if(marker.getTitle().equals(the_wisdom_path))
			{
				Drawable drawable = res.getDrawable(R.drawable.wisdompath);
				touristNameTv.setText(getActivity().getResources().getString(R.string.the_wisdom_path));
				synopsisTextView.setText(getActivity().getResources().getString(R.string.the_wisdom_path_synopsis));
				touristImage.setImageDrawable(drawable);
			}else if(marker.getTitle().equals(hong_kong_olympic_trail))
			{
				Drawable drawable = res.getDrawable(R.drawable.olympictrail);
				touristNameTv.setText(getActivity().getResources().getString(R.string.hong_kong_olympic_trail));
				synopsisTextView.setText(getActivity().getResources().getString(R.string.hong_kong_olympic_trail_synopsis));
				touristImage.setImageDrawable(drawable);
			}
		}

		// Return false to indicate that we have not consumed the event and that
		// we wish
		// for the default behavior to occur (which is for the camera to move
		// such that the
		// marker is centered and for the marker's info window to open, if it
		// has one).
		return false;
	}

	@Override
	public void onDestroy() {
		// The map fragment is looked up through the activity rather than owned by this fragment,
		// so it is removed explicitly here, while getActivity() still returns the activity. That
		// is only when this page leaves; when the activity goes, its state is saved and the
		// manager ends with it.
		if (isRemoving()) {
			// The remove transaction goes through this fragment's manager while the map fragment
			// is looked up in the activity's manager, and the commit runs asynchronously.
			getFragmentManager()
					.beginTransaction()
					.remove(getActivity()
							.getSupportFragmentManager().findFragmentById(
									R.id.map_tourist)).commit();
		}
		// Called after the remove is queued, so getActivity() is still usable above.
		super.onDestroy();
	}

	/**
	 * 
	 * @param container
	 *            text container
	 * @param index
	 *            index of the child in the container
	 * @param increment
	 *            increase or decrease
	 */
	private void ScaleTextView(ViewGroup container, int index, float increment) {
		if (container.getChildAt(index) instanceof TextView) {
			TextView tv = (TextView) container.getChildAt(index);
			// getTextSize returns pixels, so setting the new size in pixel units keeps the step
			// exact: 20 px plus 4 gives 24 px.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					tv.getTextSize() + increment);
		} else if (container.getChildAt(index) instanceof LinearLayout
				|| container.getChildAt(index) instanceof ScrollView) {
			// Nested containers are handled by recursion, so text at any depth under linear
			// layouts and scroll views changes by the same step.
			ViewGroup ll = (ViewGroup) container.getChildAt(index);
			for (int i = 0; i < ll.getChildCount(); i++) {
				ScaleTextView(ll, i, increment);
			}
		}
	}

}
