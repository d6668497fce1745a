/*
 * Loads sailing announcements from a web API on a background task and shows them in a list, with
 * buttons that step the text size up or down. onCreateView builds a fresh result list and adapter,
 * wires list taps to a confirmation dialog that passes the item's link to an ACTION_VIEW intent,
 * and starts the task. The task parses the JSON reply into SailingResult objects; a non-empty
 * reply fills the list and shows the size buttons, and an empty one shows a language-specific
 * background image instead. A failed one changes nothing except hiding the progress bar.
 */
package com.renverex.nwffmobile.pages.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.adapter.SailinglistAdapter;
import com.github.kevinsawicki.http.HttpRequest;
import com.renverex.nwffmobile.api.gson.SailingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Show sailing announcements in a list.
 *
 */
public class SailingFrament extends Fragment {
	
	
	private SailinglistAdapter mAdapter;
	private List<SailingResult> mResult;
	private ProgressBar progressBar;
	private ListView listView;
	private ImageView img;
	private View fontControler;
	/**
	 * Pixel size of one text step, read once in onCreate.
	 */
	private float increment;
	/**
	 * Saved at tap time because the dialog's OK listener runs later and needs the row that opened
	 * it.
	 */
	private int clickedPosition;
	/**
	 * Net number of steps applied, kept between -1 and 2: from 0 the text can go one step down or
	 * two steps up.
	 */
	private int fontSizeScale = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getDimensionPixelSize rounds the dimension to whole pixels before it is stored as a
		// float.
		increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sailing, container, false);
		// Without this reset, a recreated view would inherit the old count and allow fewer steps.
		fontSizeScale = 0; // the new views start at their layout size
		
		progressBar = (ProgressBar) view.findViewById(R.id.sailing_list_pb);
		listView = (ListView) view.findViewById(android.R.id.list);
		
		// A new list per view; onPostExecute refills this same object and then notifies the
		// adapter built from it.
		mResult = new ArrayList<SailingResult>();
		mAdapter = new SailinglistAdapter(getActivity(), mResult);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// show a dialog to notice user they are leaving the app.
				clickedPosition = position;
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.news_website_content)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// go to the link specified by this item.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdapter.getItem(clickedPosition).link));
						startActivity(intent);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			}
		});
		

		img = (ImageView) view.findViewById(R.id.sailing_img);
		img.setImageResource(BaseApplication.isEnglish() ? 
				R.drawable.fleetsbackground_eng : 
					R.drawable.fleetsbackground_tchi);
		
		fontControler = view.findViewById(R.id.font_controler);
		
		view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At -1 further taps do nothing, so at most one negative step reaches the adapter.
				if (fontSizeScale > -1) {
					fontSizeScale--;
					mAdapter.setIncrement(-increment);
				}
			}
		});
		
		view.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops at 2, so two steps above the starting size is the largest text.
				if (fontSizeScale < 2) {
					fontSizeScale++;
					mAdapter.setIncrement(increment);
				}
			}
		});
		new SailinglistTask().execute("");
		
		return view;
	}
	
	private class SailinglistTask extends AsyncTask<String, Void, List<SailingResult>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected List<SailingResult> doInBackground(String... params) {
			List<SailingResult> eResult = null;
			
			try {
				Gson gson = new Gson();
				String url = "http://www.ferry-operator.example/api/announce.php?lang=" + BaseApplication.getLangString() + "&status=1";
				HttpRequest request = HttpRequest.get(url);
				// A response that is not OK leaves eResult null, which onPostExecute treats as a
				// failure.
				if (request.ok()) {
					String resString = request.body();
					eResult = gson.fromJson(resString, new TypeToken<List<SailingResult>>(){}.getType());
				}
			}
			catch (RuntimeException e) {
				// no active network, show a text to notice user.
				if (getActivity() != null) {
					// doInBackground runs off the main thread, so the toast is posted to the UI
					// thread; the null check skips it once the fragment is detached.
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getActivity(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			return eResult;
		}

		@Override
		protected void onPostExecute(List<SailingResult> result) {

			// Old rows are cleared before adding, so a reload replaces the list instead of
			// appending duplicates.
			if (result != null && !result.isEmpty()) {
				fontControler.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				if (!mResult.isEmpty()) {
					mResult.clear();
				}
				mResult.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
			// no announcements, show the background image instead.
			else if (result != null && result.isEmpty()) {
				// An empty list means there are no announcements, so the image takes the place of
				// the list controls.
				fontControler.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			}
			// Hidden in every case, including a null result where nothing else on screen changes.
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
		
	}

}
