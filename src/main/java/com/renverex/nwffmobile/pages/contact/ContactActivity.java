/*
 * Builds the contact screen: a downsampled background image and a ViewPager of the info and live
 * chat fragments. Tab titles come from a string array, the tabs get content descriptions for
 * accessibility, and the starting tab is taken from the intent. The background bitmap is recycled
 * when the activity is destroyed.
 */
package com.renverex.nwffmobile.pages.contact;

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

import com.renverex.nwffmobile.Config;
import com.renverex.nwffmobile.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact screen with two tabs, Info and Live chat. The "IM_key" extra is the tab to open; a chat
 * notice starts this screen without it, so the chat tab is the default.
 */
public class ContactActivity extends FragmentActivity {

    /**
     * Filled once in onCreate; the pager adapter returns these same instances by position.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private String[] subPageTitles;

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        findViewById(R.id.header_return).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactActivity.this.onBackPressed();
            }
        });

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at one third of each side, roughly a ninth of the pixels: a 1200x1800 image
        // becomes 400x600.
        opts.inSampleSize = 3;
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_bg, opts);
        ((ImageView) findViewById(R.id.bg_contact)).setImageBitmap(mBitmap);

        // The order must match array_contact_page_titles and the content descriptions below.
        fragments.add(new InfoFragment());
        fragments.add(new IMFragment());

        subPageTitles = getResources().getStringArray(R.array.array_contact_page_titles);

        FragmentPagerAdapter adapter = new ContactAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to two pages on each side alive, so with two tabs neither fragment is destroyed
        // when switching.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // The indicator makes one tab view per page, so children 0 and 1 match the two fragments
        // added above.
        LinearLayout tabLayout = (LinearLayout) indicator.getIndicatorTabLayout();
        tabLayout.getChildAt(0).setContentDescription(
                getResources().getString(R.string.section_of_contact_info));
        tabLayout.getChildAt(1).setContentDescription(
                getResources().getString(R.string.section_of_live_chat));

        // Set after setViewPager, which would otherwise select the first tab again.
        pager.setCurrentItem(getIntent().getIntExtra(Config.KEY_FOR_IM, 1));
    }

    @Override
    protected void onDestroy() {
        // Frees the bitmap's pixel memory; the ImageView shows the bitmap until then. Setting the
        // field to null keeps a later call from touching the recycled bitmap.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

    class ContactAdapter extends FragmentPagerAdapter {
        public ContactAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // subPageTitles needs at least as many entries as there are fragments, or the title
            // lookup throws ArrayIndexOutOfBoundsException.
            return subPageTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
