/*
 * Shows the text transcript for a video, chosen by the video's resource name, with buttons that
 * step the text size. onCreate takes the name from saved state or from the intent under the same
 * key VideoActivity reads, then sets the matching string resource into ReadText.
 * onSaveInstanceState writes the name back, so a recreated activity shows the same text. Both size
 * buttons share fontSizeScale, which allows one step down and two steps up from the default.
 */
package com.renverex.nwffmobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextReading4Video extends Activity{

	private TextView ReadText;
	private String assetFileName;
	private int fontSizeScale = 0;
	/**
	 * Pixel change per size step, read from a dimension resource.
	 */
	private float increment ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		increment = this.getResources().getDimensionPixelSize(R.dimen.text_size_increment);
		// Restoring the name from the bundle keeps the transcript across recreation; on first
		// launch it comes from the intent extras.
		if (savedInstanceState != null) {
			assetFileName = savedInstanceState.getString("VideoName_key");
		} else
			assetFileName = getIntent().getExtras().getString("VideoName_key");
		setContentView(R.layout.text_reading);
		ReadText = (TextView) findViewById(R.id.text_id);
		// Each known video name selects its transcript string, e.g. "mingriver" selects
		// R.string.ming_river_text; an unlisted name leaves the text that the layout sets.
		if (assetFileName.equals("pr_sw11")){
			ReadText.setText(getResources().getString(R.string.plenty_river_to_sing_way_text));
		}
		else if(assetFileName.equals("mingriver")){
			ReadText.setText(getResources().getString(R.string.ming_river_text));
		}
		else if(assetFileName.equals("ff3_8_201306")){
			ReadText.setText(getResources().getString(R.string.ferry_fast_iii_text));
		}
		else if(assetFileName.equals("ff9_11_201306")){
			ReadText.setText(getResources().getString(R.string.ferry_fast_ix_text));
		}
		else if(assetFileName.equals("donning_of1")){
			ReadText.setText(getResources().getString(R.string.ordinary_text));
		}
		else if (assetFileName.equals("zhong_201306")){
			ReadText.setText(getResources().getString(R.string.zhong_text));
		}
		else if(assetFileName.equals("nf2_201211")){
			ReadText.setText(getResources().getString(R.string.new_ferry_text));
		}

		
		// Resizing starts from this container and reaches nested TextViews through ScaleTextView.
		final ViewGroup vg = (ViewGroup) findViewById(R.id.text_container);
		findViewById(R.id.btn_decrease).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A step down is taken only while the step is above -1.
						if (fontSizeScale > -1) {
							fontSizeScale--;
							for (int i = 0; i < vg.getChildCount(); i++) {

								ScaleTextView(vg, i, -increment);
							}
						} else {
							return;
						}
					}
				});
		findViewById(R.id.btn_increase).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A step up is taken only below step 2; each step adds increment pixels to
						// every TextView found.
						if (fontSizeScale < 2) {
							fontSizeScale++;
							for (int i = 0; i < vg.getChildCount(); i++) {

								ScaleTextView(vg, i, increment);
							}
						} else {
							return;
						}
					}
				});
		findViewById(R.id.header_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the same key that onCreate reads on recreation.
		outState.putString("VideoName_key", assetFileName);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Shifts a TextView child's pixel size by increment, or recurses into a LinearLayout child;
	 * any other view is skipped.
	 */
	private void ScaleTextView(ViewGroup v, int i, float increment) {
		View vv = v.getChildAt(i);
		if (vv instanceof TextView) {
			TextView tv = (TextView) vv;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					tv.getTextSize() + increment);
		} else if (vv instanceof LinearLayout) {
			ViewGroup vgg = (ViewGroup) vv;
			for (int j = 0; j < vgg.getChildCount(); j++) {
				ScaleTextView(vgg, j, increment);
			}
		}
	}


}
