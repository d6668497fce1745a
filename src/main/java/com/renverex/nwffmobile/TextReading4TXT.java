/*
 * Shows a bundled text document in a single TextView, with step-limited buttons that change the
 * text size. The document is a raw resource chosen by BaseApplication.isEnglish(). It is read
 * synchronously inside onCreate, so the text is in place before the screen is first drawn. Both
 * size buttons share fontSizeScale and use ScaleTextView to resize every TextView under the
 * container.
 */
package com.renverex.nwffmobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextReading4TXT extends Activity {

	private TextView ReadText;
	/**
	 * Size step shared by both buttons. It starts at 0 and is kept between -1 and 2, giving one
	 * step down and two steps up from the default.
	 */
	private int fontSizeScale = 0;
	/**
	 * Pixel change per size step, read from a dimension resource.
	 */
	private float increment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		increment = this.getResources().getDimensionPixelSize(
				R.dimen.text_size_increment);
		setContentView(R.layout.textfile_reading);
		Log.d("", "call activity textreading4txt");
		ReadText = (TextView) findViewById(R.id.text_id);

		getAssets();
		try {
			InputStream inputStream;
			// The raw resource is picked by language, and both branches are read the same way.
			if (BaseApplication.isEnglish())
				inputStream = getResources().openRawResource(
						R.raw.inner_harbour_062014_eng);
			else
				inputStream = getResources().openRawResource(
						R.raw.inner_harbour_062014_t);
			if (inputStream != null) {
				Log.d("", "call activity textreading4txt" + inputStream);
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				// readLine drops line endings, so a newline is added back after each line to keep
				// the file's line breaks.
				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString).append("\n");
				}

				inputStream.close();
				ReadText.setText(stringBuilder.toString());
				Log.d("", "call activity textreading4txt"
						+ ReadText.toString());
			}
		} catch (FileNotFoundException e) {
			Log.e("login activity", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("login activity", "Can not read file: " + e.toString());
		}
		// The resize loops start from this container and reach nested TextViews through
		// ScaleTextView's recursion into LinearLayouts.
		final ViewGroup vg = (ViewGroup) findViewById(R.id.text_container);
		findViewById(R.id.btn_decrease).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Going down is allowed only from steps 0 to 2, so a second click at -1
						// does nothing.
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
						// Going up stops at step 2; with a 2px increment, a 14px text can grow to
						// at most 18px.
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
		findViewById(R.id.header_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Shifts the pixel size of a TextView child by increment, or recurses into a LinearLayout
	 * child; any other view is skipped.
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
