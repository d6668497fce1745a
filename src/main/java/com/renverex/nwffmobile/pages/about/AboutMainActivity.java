/*
 * Three-page about screen. A ViewPager holds prebuilt background, general-notes and typhoon
 * fragments, and a TabPageIndicator labels the tabs from a string array. It also shows a
 * downsampled background bitmap and recycles it when the activity is destroyed.
 */
package com.renverex.nwffmobile.pages.about;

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

public class AboutMainActivity extends FragmentActivity {

	private String[] subPageTitles;
	private Bitmap mBitmap;
    private List<Fragment> fragments=new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_main);
		
		// Return
		findViewById(R.id.header_return).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AboutMainActivity.this.finish();
			}
		});
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Subsampling decodes the background at reduced width and height to cut its memory use.
		opts.inSampleSize = 3;
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.about_bg, opts);	
		((ImageView)findViewById( R.id.bg_about)).setImageBitmap(mBitmap);
		
		// The order here must match the titles array and the content descriptions set by tab index
		// 0 to 2 below.
		fragments.add(new BackgroudFragment());
		fragments.add(new GEFragment());
		fragments.add(new TyphoonFragment());
		
		this.subPageTitles = getResources().getStringArray(R.array.array_about_page_titles);
		
		FragmentPagerAdapter pageAdapter = new AboutAdapter(getSupportFragmentManager());
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// With three pages, a limit of 3 keeps every page's view alive while swiping, so text-size
		// changes made inside a fragment are not reset by onCreateView.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(pageAdapter);
		
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		// The tab views exist only after setViewPager above, and getChildAt(2) relies on there
		// being three tabs.
		LinearLayout layout = (LinearLayout) indicator.getIndicatorTabLayout();
		layout.getChildAt(0).setContentDescription(getResources().getString(R.string.section_of_background));
		layout.getChildAt(1).setContentDescription(getResources().getString(R.string.section_of_general_notes));
		layout.getChildAt(2).setContentDescription(getResources().getString(R.string.section_of_typhoon_notices));
	}
	
	@Override
    protected void onDestroy() {
		// The null and isRecycled checks make a second call or a failed decode harmless.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Serves the activity's prebuilt fragments by position instead of creating new ones.
	 * getPageTitle indexes subPageTitles directly, so that array needs an entry for every
	 * fragment.
	 */
	class AboutAdapter extends FragmentPagerAdapter {


	    public AboutAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int position) {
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
