/*
 * Hosts the fare pages: a passenger page and a freight page in a ViewPager, with a
 * TabPageIndicator showing one tab per page. Page titles come from a string array read in the same
 * order as the fragment list. The two tabs get accessibility descriptions by position. A
 * background image is decoded at reduced resolution and recycled in onDestroy.
 */
package com.renverex.nwffmobile.pages.fare;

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

public class FareIndex extends FragmentActivity {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private String[] subPageTitles;

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fare_index);

        this.findViewById(R.id.header_return).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FareIndex.this.onBackPressed();
            }
        });

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 3 decodes about a third of each dimension, so a 1200×900 image becomes
        // roughly 400×300, about a ninth of the pixels.
        opts.inSampleSize = 3;
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fare_bg, opts);
        ((ImageView) this.findViewById(R.id.bg_fare)).setImageBitmap(mBitmap);

        // This order sets page positions 0 and 1, which must match the title array and the
        // descriptions set on tabs 0 and 1 below.
        fragments.add(new PassengerContainer());
        fragments.add(new FreightContainer());

        subPageTitles = getResources().getStringArray(R.array.array_fare_page_titles);

        FragmentPagerAdapter adapter = new FareAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 covers both pages, so neither is torn down when the user swipes between
        // them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // The indicator's tabs are children of this layout in page order, so there must be at
        // least two of them.
        LinearLayout tabLayout = (LinearLayout) indicator.getIndicatorTabLayout();
        tabLayout.getChildAt(0).setContentDescription(
                getResources().getString(R.string.section_of_passenger));
        tabLayout.getChildAt(1).setContentDescription(
                getResources().getString(R.string.section_of_freight));
    }

    @Override
    protected void onDestroy() {

        // Recycles the bitmap once and drops the reference, so no later code touches the freed
        // pixels.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();

        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragments by position; each title is read from subPageTitles at the same
     * position, so that array needs an entry for every fragment.
     */
    class FareAdapter extends FragmentPagerAdapter {
        public FareAdapter(FragmentManager fm) {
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
