/*
 * Fetches the news list for the app's language on a background task, shows it in a list, and lets
 * the user resize the list's text or follow an item's link. onCreateView builds the views and then
 * starts NewslistTask. The task's onPostExecute runs on the UI thread and refills mResult in place
 * before notifying the adapter. A non-empty result shows the font controls and hides the fallback
 * image, and an empty result does the reverse. A failed fetch only hides the progress bar.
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
import com.renverex.nwffmobile.Config;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.adapter.NewslistAdapter;
import com.github.kevinsawicki.http.HttpRequest;
import com.renverex.nwffmobile.api.gson.NewsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Show "what's new" news in a list. Items with showlink open their link after a confirmation.
 */
public class NewsFragment extends Fragment {

	private NewslistAdapter mAdapter;
	private List<NewsResult> mResult;
	private ProgressBar progressBar;
	private ImageView img;
	private View fontControler;
	/**
	 * Pixel size of one text step, read in onCreate and passed to the adapter as plus or minus one
	 * step per button tap.
	 */
	private float increment;
	/**
	 * Net number of steps taken, kept between -1 and 2, which gives four sizes: one smaller, the
	 * layout size and two larger.
	 */
	private int fontSizeScale = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		fontSizeScale = 0; // the new views start at their layout size

		progressBar = (ProgressBar) view.findViewById(R.id.news_list_pb);
		ListView listView = (ListView) view.findViewById(android.R.id.list);

		// The task later refills this same list in place, then calls notifyDataSetChanged.
		mResult = new ArrayList<NewsResult>();
		mAdapter = new NewslistAdapter(getActivity(), mResult);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final NewsResult item = mAdapter.getItem(position);
				if (!item.showLink) {
					return;
				}
				// tell the user they are leaving the app.
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.news_website_content)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW with the parsed link lets the system pick an app that can
						// open it.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.newsLink)));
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

		img = (ImageView) view.findViewById(R.id.news_img);
		img.setImageResource(BaseApplication.isEnglish() ?
				R.drawable.fleetsbackground_eng :
					R.drawable.fleetsbackground_tchi);

		fontControler = view.findViewById(R.id.font_controler);

		view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lower bound: from 0 one tap reaches -1, and any further tap changes neither the
				// scale nor the adapter.
				if (fontSizeScale > -1) {
					fontSizeScale--;
					mAdapter.setIncrement(-increment);
				}
			}
		});

		view.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Upper bound: two taps from 0 reach 2, and a third tap does nothing.
				if (fontSizeScale < 2) {
					fontSizeScale++;
					mAdapter.setIncrement(increment);
				}
			}
		});
		// The task never reads this argument; it is there only to fill execute's varargs.
		new NewslistTask().execute("");

		return view;
	}

	private class NewslistTask extends AsyncTask<String, Void, List<NewsResult>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected List<NewsResult> doInBackground(String... params) {
			List<NewsResult> eResult = null;

			try {
				// The lang query selects the language on the server. A failed connection makes
				// HttpRequest throw a RuntimeException, which is caught below.
				HttpRequest request = HttpRequest.get(Config.NEWS_API + "?lang=" + BaseApplication.getLangString());
				if (request.ok()) {
					// TypeToken keeps the generic List<NewsResult> type, so Gson builds NewsResult
					// objects. A non-OK status leaves eResult null.
					eResult = new Gson().fromJson(request.body(), new TypeToken<List<NewsResult>>(){}.getType());
				}
			}
			catch (RuntimeException e) {
				// no active network, show a text to notice user.
				if (getActivity() != null) {
					// doInBackground runs off the UI thread, so the toast is posted to the UI
					// thread; the null check skips it once the fragment is detached.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getActivity(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			// Null here means the request failed or was not OK; an empty list means the server
			// answered with no news.
			return eResult;
		}

		@Override
		protected void onPostExecute(List<NewsResult> result) {

			// Only a non-empty result replaces the list contents and shows the font controls.
			if (result != null && !result.isEmpty()) {
				fontControler.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				mResult.clear();
				mResult.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
			// no news, show the background image instead.
			else if (result != null) {
				// With an empty answer there is nothing to resize, so the controls hide. A null
				// result reaches neither branch and leaves the views as they were.
				fontControler.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			}
			// The spinner hides in every case, failure included.
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}

}
