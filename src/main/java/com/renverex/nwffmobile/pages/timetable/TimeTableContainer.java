/*
 * Hosts the timetable fragments for one route under a subsampled background image and a two-line
 * origin and destination header taken from the launching intent's extras. It holds static
 * references to both fragments so they can switch to each other, and clears them in onDestroy.
 */
package com.renverex.nwffmobile.pages.timetable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverex.nwffmobile.R;

public class TimeTableContainer extends FragmentActivity {
	public static PartVersionFragment partVersionFragment;
	public static FullVersionFragment fullVersionFragment;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The instances are created before super.onCreate, because restored fragments run their
		// own onCreate inside that call and overwrite partVersionFragment. If they were created
		// afterwards, they would replace the restored reference.
		partVersionFragment = new PartVersionFragment();
		fullVersionFragment = new FullVersionFragment();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_container);
		findViewById(R.id.header_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Subsampling makes the decoder return a smaller bitmap than the full resource.
		opts.inSampleSize = 3;
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.timetable_bg,
				opts);
		((ImageView)findViewById(R.id.bg_timetable)).setImageBitmap(mBitmap);

		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.header_title)).setText(bundle
				.getString("originName_key")
				+ "\n"
				+ bundle.getString("destinationName_key"));

		// The intent extras use the same keys the fragment reads. After recreation the fragment
		// manager has put the shown fragment back.
		if (savedInstanceState == null) {
			partVersionFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.normal_fragment_container, partVersionFragment)
					.commit();
		}
	}

	@Override
	protected void onDestroy() {
		partVersionFragment = null;
		fullVersionFragment = null;
		// The bitmap is recycled once, and clearing the field keeps the check valid.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}
}
