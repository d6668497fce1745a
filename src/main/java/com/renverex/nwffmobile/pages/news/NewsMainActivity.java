/*
 * Hosts three fragments in a ViewPager with a tab indicator over a decoded background image, and
 * wires the header button to back navigation. onCreate fills fragments and subPageTitles, and the
 * inner NewsAdapter reads both by position. Both must therefore hold the same count and order. The
 * background bitmap is decoded by this activity and freed in onDestroy.
 */
package com.renverex.nwffmobile.pages.news;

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

/**
 * News screen with three tabs: what's new, sailing announcements and safety.
 */
public class NewsMainActivity extends FragmentActivity {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private String[] subPageTitles;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_main);

		findViewById(R.id.header_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsMainActivity.this.onBackPressed();
			}
		});

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size above 1 decodes a smaller bitmap than the full resource, which saves
		// memory for a background image.
		opts.inSampleSize = 3;
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.news_bg, opts);
		((ImageView) findViewById(R.id.bg_news)).setImageBitmap(mBitmap);

		// The order must match array_news_page_titles and the content descriptions below.
		// SafetyContainer hands this activity's extras on to its first fragment as arguments.
		fragments.add(new NewsFragment());
		fragments.add(new SailingFrament());
		fragments.add(new SafetyContainer());

		subPageTitles = getResources().getStringArray(R.array.array_news_page_titles);

		FragmentPagerAdapter adapter = new NewsAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// With three pages, a limit of 3 keeps every fragment's views alive across tab switches
		// instead of destroying and recreating them.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		LinearLayout layout = (LinearLayout) indicator.getIndicatorTabLayout();
		// The indices 0 to 2 assume the indicator made one tab view per page, in page order.
		layout.getChildAt(0).setContentDescription(getResources().getString(R.string.section_of_whats_new));
		layout.getChildAt(1).setContentDescription(getResources().getString(R.string.section_of_sailing_announcements));
		layout.getChildAt(2).setContentDescription(getResources().getString(R.string.section_of_safety));
	}

	@Override
	protected void onDestroy() {
		// recycle frees the pixel memory at once. The check avoids recycling a bitmap twice, and
		// clearing the field drops the reference.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	class NewsAdapter extends FragmentPagerAdapter {

		public NewsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments built in onCreate instead of creating new ones for each
			// position.
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return subPageTitles[position];
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
