/*
 * Shows a plain-text version of a document chosen by the caller, with buttons that step the text
 * size up or down. onCreate reads the document name from the saved state or from the launching
 * intent and maps it to a URL-encoded base name. getTextForAssessibility turns that base name into
 * a language-specific URL and starts a loadText task, which reads the text off the main thread and
 * puts it into ReadText in onPostExecute. The two size buttons share fontSizeScale, which keeps
 * the text within four size steps, from -1 to 2.
 */
package com.renverex.nwffmobile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class TextReading4PDF extends Activity{

	private TextView ReadText;
	private String assetFileName;
	/**
	 * Current size step. It starts at 0, and the button handlers keep it between -1 and 2, so from
	 * the default there is one step down and two steps up.
	 */
	private int fontSizeScale = 0;
	public static final String TAG = null;
	/**
	 * Number of pixels added to or taken from each TextView's size per step, read from a dimension
	 * resource.
	 */
	private float increment ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		increment = this.getResources()
						.getDimensionPixelSize(R.dimen.text_size_increment);

		// After recreation the name comes from the bundle written in onSaveInstanceState, so the
		// same document is shown again; on first launch it comes from the intent extras under the
		// same key.
		if (savedInstanceState != null) {
			assetFileName = savedInstanceState.getString("pdfName_key");
		} else
			assetFileName = getIntent().getExtras().getString("pdfName_key");
		setContentView(R.layout.text_reading);
		// ReadText must be looked up before the download starts, because onPostExecute writes into
		// it.
		ReadText = (TextView) findViewById(R.id.text_id);
		// Each known name maps to its base name with spaces encoded as %20 and the .pdf extension
		// dropped, e.g. "Ming River.pdf" becomes "Ming%20River"; an unlisted name starts no
		// download.
		if (assetFileName.equals("Xin Chao.pdf"))
			getTextForAssessibility("Xin%20Chao");
		else if (assetFileName.equals("Xin Guang.pdf"))
			getTextForAssessibility("Xin%20Guang");
		else if (assetFileName.equals("Xin Fei.pdf"))
			getTextForAssessibility("Xin%20Fei");
		else if (assetFileName.equals("Xin Guo.pdf"))
			getTextForAssessibility("Xin%20Guo");
		else if (assetFileName.equals("Xin Fa.pdf"))
			getTextForAssessibility("Xin%20Fa");
		else if (assetFileName.equals("Xin Zhong.pdf"))
			getTextForAssessibility("Xin%20Zhong");
		else if (assetFileName.equals("Xin Yin.pdf"))
			getTextForAssessibility("Xin%20Yin");
		else if(assetFileName.equals("Xin Jie.pdf"))
			getTextForAssessibility("Xin%20Jie");
		else if (assetFileName.equals("First Ferry III, V, VI, VII, VII.pdf"))
			getTextForAssessibility("First%20Ferry%20III,%20V,%20VI,%20VII,%20VII");
		else if (assetFileName.equals("First Ferry IX, X, XI .pdf"))
			getTextForAssessibility("First%20Ferry%20IX,%20X,%20XI%20");
		else if (assetFileName.equals("New Ferry II.pdf"))
			getTextForAssessibility("New%20Ferry%20II");
		else if (assetFileName.equals("Ming River.pdf"))
			getTextForAssessibility("Ming%20River");
		else if (assetFileName.equals("Sing Way11.pdf"))
			getTextForAssessibility("Sing%20Way11");
		else if (assetFileName.equals("Plenty River.pdf"))
			getTextForAssessibility("Plenty%20River");
		
		
		// Both size buttons walk the children of this container, so every TextView in it is
		// resized together, including TextViews nested inside LinearLayouts.
		final ViewGroup vg = (ViewGroup) findViewById(R.id.text_container);
		findViewById(R.id.btn_decrease).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A step down is taken only from steps 0, 1 or 2; at -1 the click does
						// nothing.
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
						// A step up is taken only below step 2, so from the default two clicks
						// reach the largest size and further clicks do nothing.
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
		// Stores the name under the key onCreate reads, so a recreated activity reloads the same
		// text.
		outState.putString("pdfName_key", assetFileName);
		super.onSaveInstanceState(outState);
	}
	/**
	 * If the child at index i is a TextView, its pixel size is shifted by increment; if it is a
	 * LinearLayout, the method recurses into its children; any other view is left unchanged.
	 * Because the current size is read back each time, the steps add up: with a 2px increment,
	 * 14px becomes 16px and then 18px.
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
	/**
	 * Appends _EN.txt or _TC.txt depending on BaseApplication.isEnglish(), so in English
	 * "Xin%20Fa" becomes "Xin%20Fa_EN.txt". It then starts a new loadText task on the full
	 * download URL.
	 */
	private void getTextForAssessibility(String textFileName){
		String url;
		String textFile;
		if (BaseApplication.isEnglish())
			textFile = textFileName + "_EN.txt";
		else
			textFile = textFileName + "_TC.txt";
		url = "http://www.ferry-operator.example/download/" + textFile; 
		
		new loadText().execute(url);
	}
	// Downloads the plain-text version of the document and shows it
	class loadText extends AsyncTask<String, Void, String>{

		/**
		 * Runs off the main thread and reads params[0] line by line, adding a newline after each
		 * line because readLine strips line endings.
		 */
		@Override
		protected String doInBackground(String... params) {
			BufferedReader in = null;
			StringBuilder TextFile = new StringBuilder();
			String str;
			// A malformed URL or a read failure is swallowed, and whatever was read so far is
			// returned, which can be an empty string.
			try {
				URL url = new URL(params[0]);
				in = new BufferedReader (new InputStreamReader(url.openStream()));
				while((str = in.readLine()) != null){
					TextFile.append(str);
					TextFile.append('\n');
					Log.d(TAG, "AsynTask str url = " + TextFile);
				}
			} catch (MalformedURLException e)
			{ }
			catch (IOException e) 
			{ }
			finally {
				// Closing in finally releases the stream whether or not the read succeeded.
				try { if (in != null) in.close(); } catch (IOException e) { }
			}
			
			return TextFile.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, which is why the TextView can be updated here.
			ReadText.setText(result);
			Log.d(TAG, "AsynTask str url = " + result);
		}
	}

}
