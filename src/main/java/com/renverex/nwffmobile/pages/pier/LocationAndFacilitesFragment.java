/*
 * Shows the ferry piers on a map and, for the selected pier, a list of its facilities, plus
 * buttons that open bus websites and buttons that grow or shrink the text. onCreate reads the pier
 * names; onCreateView then builds the facility arrays, gets the map and adds the markers, creates
 * the adapter, and selects mCentralPier5. That order matters because selecting a pier reads the
 * arrays, the markers and the adapter. Tapping a marker or picking from the pier dialog both go
 * through onMarkerClick, which refills the shared contents list. fontSizeScale counts size steps
 * applied both to the views in the text container and to the adapter.
 */
package com.renverex.nwffmobile.pages.pier;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.LinearLayout;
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
import com.renverex.nwffmobile.adapter.LocationAndFacilitesAdapter;
import com.renverex.nwffmobile.api.gson.LocationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the marker-click listener so that map taps and the pier dialog share one path for
 * switching the facility list.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LocationAndFacilitesFragment extends Fragment implements GoogleMap.OnMarkerClickListener{

	
	private GoogleMap mMap;
	/**
	 * Fixed coordinates of each pier; they place the markers in addMarkersToMap and span the
	 * bounds built on first layout.
	 */
	private static final LatLng CENTRAL_PIER5 = new LatLng(22.28771, 114.15940);
	private static final LatLng CENTRAL_PIER6 = new LatLng(22.28748, 114.16030);
	
	private static final LatLng CHEUNG_CHAU_PIER = new LatLng(22.20860, 114.02840);
	private static final LatLng MEI_WO_PIER = new LatLng(22.26502, 114.00220);
	private static final LatLng NORTH_POINT_FERRY_PIER =  new LatLng(22.29418, 114.20090);
	private static final LatLng HUNG_HOM_PIER = new LatLng(22.30060, 114.18930);
	private static final LatLng KOWLOON_CITY_FERRY_PIER = new LatLng(22.317840, 114.19440);
	/**
	 * Parallel per-pier arrays filled by initFacilitesData: entry i of an Icon array is the
	 * drawable shown beside entry i of the matching Text array. Each pair must keep the same
	 * order, and the Icon array must be at least as long as the Text array, since onMarkerClick
	 * loops over the Text length.
	 */
	private int CentralPier5Icon[];
	private String CentralPier5Text[];
	private int CentralPier6Icon[];
	private String CentralPier6Text[];
	private int HungHomPierIcon[];
	private String HungHomPierText[];
	private int CheungChauPierIcon[];
	private String CheungChauPierText[];
	private int NorthPointFerryPierIcon[];
	private String NorthPointFerryPierText[];
	private int KowloonCityFerryIcon[];
	private String KowloonCityFerryText[];
	private int MuiWoPierIcon[];
	private String MuiWoPierText[];
	/**
	 * Localized pier names read in onCreate; they become marker titles and are the keys
	 * onMarkerClick compares against, so each must be distinct for the right facility list to be
	 * chosen.
	 */
	private String central_pier5,central_pier6,hung_hom_pie,cheung_chau_pier,north_point_ferry_pie,mui_wo_pier,kowloon_city_ferry_pier;
	private PierListView listView;
	private Marker mCentralPier5,mCentralPier6,mHungHomPie,mCheungChauPier,
				   mNorthPointFerryPie,mMuiWoPier,mKowloonCityFerryPier;
	/**
	 * Pier markers indexed by the pier dialog: the chosen item's position is used directly as an
	 * index here.
	 */
	private Marker mPiers[];
	private LocationAndFacilitesAdapter mAdapter;
	/**
	 * Facility rows currently shown; this same list instance is given to the adapter and is
	 * cleared and refilled in place by onMarkerClick rather than replaced.
	 */
	private List<LocationResult> contents = new ArrayList<LocationResult>();
	private TextView mTopText;
	/**
	 * Net number of size steps applied to the text, kept between -1 and 2 by the size buttons.
	 */
	private int fontSizeScale = 0;
	/**
	 * Pixel amount added to or removed from each text size per step.
	 */
	private float increment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		central_pier5 = getResources().getString(R.string.central_pier5);
		central_pier6 = getResources().getString(R.string.central_pier6);
		hung_hom_pie = getResources().getString(R.string.hung_hom_pie);
		cheung_chau_pier = getResources().getString(R.string.cheung_chau_pier);
		north_point_ferry_pie = getResources().getString(R.string.north_point_ferry_pie);
		mui_wo_pier = getResources().getString(R.string.mui_wo_pier);
		kowloon_city_ferry_pier = getResources().getString(R.string.kowloon_city_ferry_pier);
		// getDimensionPixelSize converts the dimension to whole pixels, so every step changes
		// sizes by an integer amount.
		increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
	}
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location_facilities, container, false);
		fontSizeScale = 0; // the new views start at their layout size

		// The facility arrays must exist before the first onMarkerClick below, and the map and its
		// markers must exist before mMap and mCentralPier5 are used.
		initFacilitesData();
		setUpMapIfNeeded();
		listView = (PierListView)view.findViewById(R.id.pier_listview);
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.setMyLocationEnabled(true);
		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		mMap.setOnMarkerClickListener(this);
		// The adapter is created before the initial onMarkerClick call, which ends by notifying
		// it.
		mAdapter = new LocationAndFacilitesAdapter(getActivity(), contents);
		listView.setAdapter(mAdapter);
		// Starts on the pier at index 0 of mPiers, matching the dialog's initial index; calling
		// onMarkerClick directly fills the facility list for it.
		mCentralPier5.showInfoWindow();
		onMarkerClick(mCentralPier5);
		// Centers on that pier at zoom level 10.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCentralPier5.getPosition().latitude, mCentralPier5.getPosition().longitude), 10));
		final Button ferryType = (Button) view.findViewById(R.id.from_location);
		ferryType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a single-choice list with the last chosen pier pre-checked. Choosing an
				// item stores its position in index, labels the button with it, and selects
				// mPiers[index] the same way as the initial selection; for example, picking the
				// third item selects mCheungChauPier.
				new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(R.array.array_fast_ferry_type, index,  new DialogInterface.OnClickListener() {
					 
				  public void onClick(DialogInterface dialog, int which) {
				   index=which;
				   
				   ferryType.setText(getResources().getStringArray(R.array.array_fast_ferry_type)[index]);
				   Marker currentMarker = mPiers[index];
				  
				   currentMarker.showInfoWindow();
				   onMarkerClick(currentMarker);
				   mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude), 10));
				   dialog.dismiss();
				  }
				 })
				 .setTitle(getResources().getString(R.string.select_pier))
				 .show();
			}
		});
		// Each bus button asks for confirmation first: OK opens the operator's website through an
		// ACTION_VIEW intent and Cancel only closes the dialog. This button and the next open the
		// same address.
		view.findViewById(R.id.firstbus).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.firstbus_website_content)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.nwstbus.com.hk/home/default.aspx?intLangID=2&textOnly=true"));
						startActivity(intent);
						
						dialog.dismiss();
						
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				}).show();
			}
		});
		view.findViewById(R.id.citybus).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.citybus_website_content)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.nwstbus.com.hk/home/default.aspx?intLangID=2&textOnly=true"));
						startActivity(intent);
						
						dialog.dismiss();
						
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				}).show();
			}
		});
			
			// Same confirmation flow as the two buttons above, with a different website.
			view.findViewById(R.id.lantaubus).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(getActivity())
					.setTitle(R.string.app_name)
					.setMessage(R.string.lantaubus_website_content)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newlantaobus.com"));
							startActivity(intent);
							
							dialog.dismiss();
							
						}
					}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					}).show();
				}
				
			});
			// Container whose text views the size buttons rescale; it is looked up once and
			// captured by both listeners.
			final ViewGroup vg = (ViewGroup) view.findViewById(R.id.text_container);
			view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Allows at most one step down from the layout size: from 0 it goes to -1 and
					// further presses do nothing. Each step shrinks every text view in the
					// container and passes the same delta to the adapter.
					if(fontSizeScale > - 1){
						fontSizeScale--;
						for (int i = 0; i < vg.getChildCount(); i++) {
							ScaleTextView(vg, i, -increment);
						}
						mAdapter.setIncrement(-increment);
					}
				}
			});
			view.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Allows at most two steps up, so fontSizeScale stays within -1..2; pressing
					// twice from 0 reaches 2 and a third press is ignored.
					if(fontSizeScale < 2){
						fontSizeScale++;
						for (int i = 0; i < vg.getChildCount(); i++) {
							ScaleTextView(vg, i, increment);
						}
						mAdapter.setIncrement(increment);
					}
				}
			});
		
		return view;
	}
	/**
	 * Position last chosen in the pier dialog; starts at 0, the pier selected when the view is
	 * created.
	 */
	private int index = 0;

	

	
	/**
	 * Rebuilds the facility list for the marker's pier by comparing its title with each pier name
	 * and copying that pier's icon and text pairs into contents. For example, the Kowloon City
	 * marker yields three rows. A title that matches no pier leaves the list empty. Returns false,
	 * so the click is not reported as consumed.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		
		
			// Emptied first so rows from the previously selected pier don't remain.
			if(!contents.isEmpty())
				contents.clear();
			if(marker.getTitle().equals(central_pier5)){
				for (int i = 0; i < CentralPier5Text.length; i++) {
					LocationResult result = new LocationResult(CentralPier5Icon[i], CentralPier5Text[i]);
					contents.add(result);
				}
			}else if(marker.getTitle().equals(central_pier6)){
				for (int i = 0; i < CentralPier6Text.length; i++) {
					LocationResult result = new LocationResult(CentralPier6Icon[i], CentralPier6Text[i]);
					contents.add(result);
				}
			}else if(marker.getTitle().equals(hung_hom_pie)){
				for (int i = 0; i < HungHomPierText.length; i++) {
					LocationResult result = new LocationResult(HungHomPierIcon[i], HungHomPierText[i]);
					contents.add(result);
				}
			}else if(marker.getTitle().equals(cheung_chau_pier)){
				for (int i = 0; i < CheungChauPierText.length; i++) {
					LocationResult result = new LocationResult(CheungChauPierIcon[i], CheungChauPierText[i]);
					contents.add(result);
				}
			}else if(marker.getTitle().equals(north_point_ferry_pie)){
				for (int i = 0; i < NorthPointFerryPierText.length; i++) {
					LocationResult result = new LocationResult(NorthPointFerryPierIcon[i], NorthPointFerryPierText[i]);
					contents.add(result);
				}
			}else if(marker.getTitle().equals(mui_wo_pier)){
				for (int i = 0; i < MuiWoPierText.length; i++) {
					LocationResult result = new LocationResult(MuiWoPierIcon[i], MuiWoPierText[i]);
					contents.add(result);
				}
			}else if(marker.getTitle().equals(kowloon_city_ferry_pier)){
				for (int i = 0; i < KowloonCityFerryText.length; i++) {
					LocationResult result = new LocationResult(KowloonCityFerryIcon[i], KowloonCityFerryText[i]);
					contents.add(result);
				}
			}
			// Notified even when nothing matched, so an emptied list is shown too.
			mAdapter.notifyDataSetChanged();
	
	return false;
	}

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map))
                    .getPolarisMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // Markers are added only when the map is first obtained, so later calls do not
                // duplicate them.
                setUpMap();
            }
        }
    }
    
    /**
     * Configures the map in order: hides the zoom controls, adds the markers, applies
     * accessibility visibility, and registers a one-shot layout callback.
     */
    private void setUpMap() {
    	   // Disable the use of the built in zoom controls
    	   mMap.getUiSettings().setZoomControlsEnabled(false);
    		// Add markers to the map
    		addMarkersToMap();

    	   final View mapView = getActivity().getSupportFragmentManager().findFragmentById(R.id.map).getView();
    	   // When TalkBack is on, the map view is hidden but keeps its space in the layout, since
    	   // INVISIBLE is used rather than GONE.
    	   if(BaseApplication.isTalkBackOn()){
    		   mapView.setVisibility(View.INVISIBLE);
    	   }
    	   // The listener is registered only on a live observer. On the first layout pass it
    	   // builds bounds spanning all seven piers, then removes itself so it never runs again.
    	   if(mapView.getViewTreeObserver().isAlive()){
    		   mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    			   
    			   @SuppressLint("NewApi")
				@Override
    	        public void onGlobalLayout() {
    				   // Bounds covering all piers
    				   LatLngBounds bounds = new LatLngBounds.Builder()
    				            .include(CENTRAL_PIER5)
    				            .include(CENTRAL_PIER6)
    				            .include(CHEUNG_CHAU_PIER)
    				            .include(MEI_WO_PIER)
    				            .include(NORTH_POINT_FERRY_PIER)
    				            .include(HUNG_HOM_PIER)
    				            .include(KOWLOON_CITY_FERRY_PIER)
    				            .build();

    	            // removeGlobalOnLayoutListener is the name available before API 16; later
    	            // versions provide removeOnGlobalLayoutListener.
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
     * Each marker uses the pier name as both title and snippet; the title is what onMarkerClick
     * matches and what the info window displays.
     */
    private void addMarkersToMap() {

    	mCentralPier5 = mMap.addMarker(new MarkerOptions()
    	.position(CENTRAL_PIER5)
    	.title(central_pier5).snippet(central_pier5).icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin)));
    	mCentralPier6 = mMap.addMarker(new MarkerOptions()
    	.position(CENTRAL_PIER6)
    	.title(central_pier6).snippet(central_pier6).icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin)));
    	mHungHomPie = mMap.addMarker(new MarkerOptions()
    	.position(HUNG_HOM_PIER)
    	.title(hung_hom_pie).snippet(hung_hom_pie).icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin)));
    	mCheungChauPier = mMap.addMarker(new MarkerOptions()
    	.position(CHEUNG_CHAU_PIER)
    	.title(cheung_chau_pier).snippet(cheung_chau_pier).icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin)));
    	mNorthPointFerryPie = mMap.addMarker(new MarkerOptions()
    	.position(NORTH_POINT_FERRY_PIER)
    	.title(north_point_ferry_pie).snippet(north_point_ferry_pie).icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin)));
    	mMuiWoPier = mMap.addMarker(new MarkerOptions()
    	.position(MEI_WO_PIER)
    	.title(mui_wo_pier).snippet(mui_wo_pier).icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin)));
    	mKowloonCityFerryPier = mMap.addMarker(new MarkerOptions()
    	.position(KOWLOON_CITY_FERRY_PIER)
    	.title(kowloon_city_ferry_pier).snippet(kowloon_city_ferry_pier).icon(BitmapDescriptorFactory.fromResource(R.drawable.mappin)));
    	
    	// The order here differs from the order the markers were added. Dialog positions select
    	// from this array, so its order must agree with the item order of the dialog's array
    	// resource.
    	mPiers = new Marker[]{mCentralPier5,mCentralPier6,mCheungChauPier,mHungHomPie,mKowloonCityFerryPier,mMuiWoPier,mNorthPointFerryPie};
    	
    	
    }

    /**
     * Builds the per-pier icon and label arrays; the labels come from string resources, so they
     * follow the device language.
     */
    private void initFacilitesData(){
    	Resources res = getResources();
    	String coffee = res.getString(R.string.coffee_shop);
		String carriage = res.getString(R.string.carriage_of_freight);
		String convert = res.getString(R.string.money_exchange_store);
		String drinks = res.getString(R.string.drink_veding_machine);
		String newspaper = res.getString(R.string.newsstand);
		String restaurant = res.getString(R.string.restaurant);
		String seafood = res.getString(R.string.seafood_market);
		String snack = res.getString(R.string.snack_shop);
		String store = res.getString(R.string.convenience_store);
		String toilet = res.getString(R.string.washrooms);
		String wifi = res.getString(R.string.free_wifi_service);
		String estate = res.getString(R.string.estate);
		String travel = res.getString(R.string.travel);
		
		int icon_cafe = R.drawable.icon_cafe;
		int icon_carriage = R.drawable.icon_carriage;
		int icon_convert = R.drawable.icon_convert;
		int icon_drinks = R.drawable.icon_drinks;
		int icon_newspaper = R.drawable.icon_newspaper;
		int icon_restaurant = R.drawable.icon_restaurant;
		int icon_seafood = R.drawable.icon_seafood;
		int icon_snack = R.drawable.icon_snack;
		int icon_store = R.drawable.icon_store;
		int icon_toilet = R.drawable.icon_toilet;
		int icon_wifi = R.drawable.icon_wifi;
		int icon_estate_agent = R.drawable.icon_estate_agent;
		int icon_travel_agent = R.drawable.icon_travel_agent;
    	// Each pier's two arrays list the same facilities in the same order; adding a facility
    	// means adding it at the same position in both.
    	CentralPier5Icon = new int[]{ icon_snack,icon_store,icon_carriage,icon_wifi,icon_drinks,icon_toilet };
		CentralPier5Text = new String[]{snack,store,carriage,wifi,drinks,toilet};
		CentralPier6Icon = new int[]{ icon_snack,icon_cafe,icon_store,icon_carriage,icon_wifi,icon_drinks,icon_toilet };
		CentralPier6Text = new String[]{snack,coffee,store,carriage,wifi,drinks,toilet};
		CheungChauPierIcon = new int[]{ icon_snack,icon_carriage,icon_wifi,icon_drinks,icon_toilet };
		CheungChauPierText = new String[]{ snack,carriage,wifi,drinks,toilet };
		MuiWoPierIcon = new int[]{ icon_snack,icon_cafe,icon_newspaper,icon_convert,icon_carriage,
									icon_wifi,icon_drinks,icon_toilet,icon_estate_agent,icon_travel_agent };
		MuiWoPierText = new String[]{ snack,coffee,newspaper,convert,carriage,wifi,drinks,toilet,estate,travel};
		NorthPointFerryPierIcon = new int[]{ icon_store,icon_seafood,icon_carriage,icon_wifi,icon_drinks,icon_toilet };
		NorthPointFerryPierText = new String[]{ store,seafood,carriage,wifi,drinks,toilet };
		HungHomPierIcon = new int[]{ icon_restaurant,icon_carriage,icon_wifi,icon_drinks,icon_toilet };
		HungHomPierText = new String[]{ restaurant,carriage,wifi,drinks,toilet };
		KowloonCityFerryIcon = new int[]{ icon_carriage,icon_wifi,icon_drinks };
		KowloonCityFerryText = new String[]{ carriage,wifi,drinks };
    }

	/**
	 * Supplies the whole info window for every marker from one view inflated once and re-rendered
	 * with the clicked marker's title each time.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private final View mWindow;

		public CustomInfoWindowAdapter() {
			mWindow = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
			}

			@Override
			public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
			}

	/**
	 * getInfoContents is consulted only when getInfoWindow returns null, which never happens here.
	 */
	@Override
	public View getInfoContents(Marker marker) {
	return null;
	}
	
	private void render(Marker marker, View view) {
	    String title = marker.getTitle();
	    TextView titleUi = (TextView) view.findViewById(R.id.title);
	
	    // Draws the title in white across its whole length. A marker without a title gets an empty
	    // line, so the reused view never keeps the previous marker's text.
	    if (title != null) {
	        SpannableString titleText = new SpannableString(title);
	        titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText.length(), 0);
	        titleUi.setText(titleText);
	    } else {
	        titleUi.setText("");
	    }
	}
	}
	/**
	 * Adds increment pixels to the text size of the child at index, recursing into LinearLayout
	 * children; other view kinds are left alone, while buttons count as TextViews. For example, a
	 * 30 px label with an increment of 4 becomes 34 px, and a negative increment shrinks it the
	 * same way.
	 */
	private void  ScaleTextView(ViewGroup container, int index, float  increment) {
		final View view = container.getChildAt(index);
		TextView tv;
		if (view instanceof TextView) {
			tv = (TextView) view;
			// getTextSize reports pixels, so the new size is set in COMPLEX_UNIT_PX to avoid
			// scaling it again by density.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize()+increment);

		} else if (view instanceof LinearLayout) {
			ViewGroup ll = (ViewGroup) view;
			for (int i = 0; i < ll.getChildCount(); i++) {
				ScaleTextView(ll, i, increment);
			}
		}
	}
}
