/*
 * Shows the pier section: a background image decoded at reduced size, a back button, and a
 * two-page ViewPager with tabs from a TabPageIndicator. The fragments list and the titles array
 * are filled in onCreate before the adapter is attached. PierAdapter reads both by position, so
 * their orders must match. The background bitmap is kept in a field so onDestroy can recycle it.
 */
package com.renverex.nwffmobile.pages.pier;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renverex.nwffmobile.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PierMainActivity extends FragmentActivity
{

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private String[] subPageTitles;

	/** Bitmap use for background. */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pier_main);

		findViewById(R.id.header_return).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PierMainActivity.this.onBackPressed();
			}
		});

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Subsampling cuts the decoded pixel count, and so the memory held by this full-screen
		// background.
		options.inSampleSize = 3;
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pier_bg, options);
		((ImageView) findViewById(R.id.bg_pier)).setImageBitmap(mBitmap);


		// Page order here is tab order: index 0 is the location page and index 1 the tourist
		// attractions page, which matches the content descriptions set below.
		fragments.add(new LocationAndFacilitesFragment());
		fragments.add(new TouristAttractionContainer());

		subPageTitles = getResources().getStringArray(R.array.array_pier_page_titles);

		FragmentPagerAdapter adapter = new PierAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// With only two pages, a limit of 2 keeps both fragments alive while the user swipes
		// between them.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Tabs 0 and 1 exist only after setViewPager has built one tab per page, so these lines
		// must come after that call.
		LinearLayout ll = (LinearLayout) indicator.getIndicatorTabLayout();
		ll.getChildAt(0).setContentDescription(getResources().getString(R.string.section_of_location_facilities));
		ll.getChildAt(1).setContentDescription(getResources().getString(R.string.section_of_tourist_attractions));
	}

	@Override
	protected void onDestroy()
	{
		if (mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
			mBitmap = null;
		}

		System.gc();
		super.onDestroy();
	}

	class PierAdapter extends FragmentPagerAdapter
	{

		public PierAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int index)
		{
			return fragments.get(index);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The titles array needs at least as many entries as fragments, or this throws
			// ArrayIndexOutOfBoundsException.
			return subPageTitles[position];
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}

	}
}
