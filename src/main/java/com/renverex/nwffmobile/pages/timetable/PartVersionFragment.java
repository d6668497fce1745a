/*
 * Shows the timetable for one origin and destination pair as a compact list. It loads the rows
 * over HTTP with an AsyncTask when the view is created, and keeps the day and month header in step
 * with the row at the top of the list. The four route strings come from the arguments or the saved
 * state. They are passed on to FullVersionFragment when the user switches to it, and to
 * TimetableInformationActivity together with the tapped row. The two fragments swap through the
 * static references in TimeTableContainer, so the container must have set them before either click
 * handler runs.
 */
package com.renverex.nwffmobile.pages.timetable;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.adapter.TimeTablelistAdapter;
import com.github.kevinsawicki.http.HttpRequest;
import com.renverex.nwffmobile.api.gson.TimeTableResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PartVersionFragment extends Fragment {
	private ProgressBar progressBar;
	private TextView emptyView;
	private ListView listView;
	/**
	 * Backing list shared with the adapter; the task refills this same instance, so the adapter
	 * sees the new rows after notifyDataSetChanged.
	 */
	private List<TimeTableResult> mResult;
	private TimeTablelistAdapter mAdapter;
	private TextView timetableDay;
	private TextView timetableMonth;
	/**
	 * Text-size steps sent to the adapter; starts at 0 and the two buttons keep it between -1 and
	 * 2.
	 */
	private int fontSizeScale = 0;
	private float increment;
	/**
	 * Milliseconds of the date now shown in the header, compared while scrolling to skip redrawing
	 * the same date.
	 */
	private long currentDate;

	// key
	private String origin, destination, originName, destinationName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the manager restores replaces the container's fresh one.
		TimeTableContainer.partVersionFragment = this;
		// Saved state wins over the arguments, so the route survives recreation. On first creation
		// the arguments must have been set, because getArguments() would otherwise return null.
		if (savedInstanceState != null) {
			origin = savedInstanceState.getString("origin_key");
			destination = savedInstanceState.getString("destination_key");
			originName = savedInstanceState.getString("originName_key");
			destinationName = savedInstanceState
					.getString("destinationName_key");
		} else {
			Bundle bundle = getArguments();
			origin = bundle.getString("origin_key");
			destination = bundle.getString("destination_key");
			originName = bundle.getString("originName_key");
			destinationName = bundle.getString("destinationName_key");
		}

		// getDimensionPixelSize rounds to whole pixels, so the float holds a whole-pixel step.
		increment = getResources().getDimensionPixelSize(
				R.dimen.text_size_increment);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("origin_key", origin);
		outState.putString("destination_key", destination);
		outState.putString("originName_key", originName);
		outState.putString("destinationName_key", destinationName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Writes the date of millis into the header: a zero-padded day (5 becomes "05") and the short
	 * month name upper-cased in the app's configured locale, plus a spoken description.
	 */
	private void updateDate(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		timetableDay.setText(String.format("%02d",
				c.get(Calendar.DATE)));
		timetableMonth.setText(c.getDisplayName(Calendar.MONTH,
				Calendar.SHORT, BaseApplication.getContext().getResources()
						.getConfiguration().locale).toUpperCase());
		// English order is day, "of", then the lower-cased long month name; otherwise the long
		// month name comes first, then the zero-padded day and a fixed suffix.
		if (BaseApplication.isEnglish()) {
			timetableDay.setContentDescription(""+c.get(Calendar.DATE)+" of "+c.getDisplayName(Calendar.MONTH,
					Calendar.LONG, BaseApplication.getContext().getResources()
							.getConfiguration().locale).toLowerCase());
		} else {
			timetableDay.setContentDescription(""+c.getDisplayName(Calendar.MONTH,
					Calendar.LONG, BaseApplication.getContext().getResources()
							.getConfiguration().locale).toLowerCase()+String.format("%02d",
									c.get(Calendar.DATE))+"號");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_part_version, container, false);
		timetableDay = (TextView) v.findViewById(R.id.timetable_day);
		timetableMonth = (TextView) v.findViewById(R.id.timetable_month);
		// switch to fullVersion
		v.findViewById(R.id.full_version_clicked).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the container's shared instances rather than this, so whichever
						// fragment the container currently tracks is the one hidden.
						PartVersionFragment fromFragment = TimeTableContainer.partVersionFragment;
						FullVersionFragment toFragment = TimeTableContainer.fullVersionFragment;
						FragmentManager manager = getFragmentManager();
						FragmentTransaction transaction = manager
								.beginTransaction();

						// On the first switch the route is passed as arguments and the full
						// version is added beside this one, which is hidden rather than removed.
						// On later switches only visibility is toggled, and the header text is
						// taken from the full version.
						if (!toFragment.isAdded()) {
							Bundle bundle = new Bundle();
							bundle.putString("origin_key", origin);
							bundle.putString("destination_key", destination);
							bundle.putString("originName_key", originName);
							bundle.putString("destinationName_key",
									destinationName);
							toFragment.setArguments(bundle);
							transaction
									.hide(fromFragment)
									.add(R.id.normal_fragment_container,
											toFragment).commit();
						} else {
							transaction.hide(fromFragment).show(toFragment)
									.commit();
							((TextView) getActivity().findViewById(
									R.id.header_title))
									.setText(toFragment.getHeaderTitle());
						}
					}
				});

		progressBar = (ProgressBar) v.findViewById(R.id.timetable_list_pb);
		listView = (ListView) v.findViewById(android.R.id.list);
		emptyView = (TextView) v.findViewById(android.R.id.empty);
		mResult = new ArrayList<TimeTableResult>();
		mAdapter = new TimeTablelistAdapter(getActivity(), mResult);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						TimetableInformationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("origin_key", origin);
				bundle.putString("destination_key", destination);
				bundle.putString("originName_key", originName);
				bundle.putString("destinationName_key", destinationName);
				intent.putExtras(bundle);
				// The whole row travels with the route keys, so TimeTableResult must be accepted
				// by an Intent extra overload.
				intent.putExtra("TimeTableResult_key",
						mAdapter.getItem(position));
				startActivity(intent);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With an empty adapter there is no row at firstVisibleItem to read, so nothing is
				// updated.
				if (mAdapter.getCount() != 0) {
					// setoutDate is a string of seconds; multiplying by 1000 gives the
					// milliseconds Calendar needs, for example "1000" becomes 1000000. The header
					// is redrawn only when the top row's date differs from currentDate.
					long dateTime = Long.valueOf(mAdapter.getItem(
							firstVisibleItem).setoutDate) * 1000;
					if (currentDate != dateTime) {
						currentDate = dateTime;
						updateDate(currentDate);
					}					
				}
			}
		});

		v.findViewById(R.id.btn_decrease).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Steps down only from 0 or above: at 0 one tap gives -1 and sends
						// -increment, and a second tap is ignored.
						if (fontSizeScale > -1) {
							fontSizeScale -= 1;
							mAdapter.setIncrement(-increment);
						}
					}
				});

		v.findViewById(R.id.btn_increase).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Steps up only below 2: at 1 a tap gives 2 and sends +increment, and
						// further taps do nothing.
						if (fontSizeScale < 2) {
							fontSizeScale += 1;
							mAdapter.setIncrement(increment);
						}
					}
				});
		// Runs on every view creation, so a recreated view fetches the timetable again.
		new TimeTablelistTask().execute(origin, destination);
		return v;
	}

	private class TimeTablelistTask extends
			AsyncTask<String, Void, List<TimeTableResult>> {
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected List<TimeTableResult> doInBackground(String... params) {
			// Stays null when the response is not OK or the request throws, and onPostExecute then
			// leaves the list as it was.
			List<TimeTableResult> result = null;
			try {
				Gson gson = new Gson();
				String timetableURL = "http://www.ferry-timetable.example/api/time_table_search.php?"
						+ "lang="
						+ BaseApplication.getLangString() + "&origin="
						+ params[0] + "&destination=" + params[1] + "&vessel="
						+ "any";

				HttpRequest request = HttpRequest.get(timetableURL);
				if (request.ok()) {
					String resString = request.body();
					result = gson.fromJson(resString,
							new TypeToken<List<TimeTableResult>>() {
							}.getType());
				}
			} catch (RuntimeException e) {
				// Request and JSON errors arrive here as RuntimeException on the background
				// thread. The toast is therefore posted to the UI thread, and it is skipped once
				// the fragment has no activity.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(),
									R.string.msg_no_network, Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<TimeTableResult> result) {
			// There are three outcomes. A non-empty list replaces the rows and sets the header, an
			// empty list shows the empty view, and null changes nothing but the progress bar.
			if (result != null && !result.isEmpty()) {
				emptyView.setVisibility(View.GONE);
				if (!mResult.isEmpty()) {
					mResult.clear();
				}
				mResult.addAll(result);
				mAdapter.notifyDataSetChanged();
				// Selects the first row whose nextShip is non-empty; if there is none, the list
				// stays at the top.
				for (int i = 0; i < mAdapter.getCount(); i++) {
					if (!TextUtils.isEmpty(mAdapter.getItem(i).nextShip)) {
						listView.setSelection(i);
						listView.setSelected(true);
						break;
					}
				}
				// The header starts from the first row's date. onScroll corrects it if the
				// selection moved another row to the top.
				currentDate = Long.valueOf(mAdapter.getItem(0).setoutDate) * 1000;
				updateDate(currentDate);
			} else if (result != null && result.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			}
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
}
