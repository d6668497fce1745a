/*
 * Loads and shows the full timetable for one origin and destination pair, and lets the user switch
 * to the part-version page and resize the text. onCreate resolves the route codes from the
 * arguments or from saved state and builds the header and pier footer. onCreateView picks the list
 * adapter that matches the route type and TalkBack state. onStart then starts one of two
 * AsyncTasks that fetch JSON, parse it with Gson and refill the backing lists the adapters share.
 * The footer note is built by getFooter from marker symbols found in the loaded times, followed by
 * pierFooter.
 */
package com.renverex.nwffmobile.pages.timetable;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.adapter.FullVersion2RoutrsAdapter;
import com.renverex.nwffmobile.adapter.FullVersion4RoutesAdapter;
import com.renverex.nwffmobile.adapter.FullVersionlistAdapter;
import com.github.kevinsawicki.http.HttpRequest;
import com.renverex.nwffmobile.api.gson.FullVersion4RoutesResult;
import com.renverex.nwffmobile.api.gson.FullVersionResult;
import com.renverex.nwffmobile.business.RouteCodes;

import java.util.ArrayList;
import java.util.List;

public class FullVersionFragment extends Fragment {
    private TextView tbHint;
    private ListView listView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private LinearLayout dayType;
    /**
     * Rows for routes that are not inter-island. mAdapter wraps this same list, so it is cleared
     * and refilled in place and never replaced.
     */
    private List<String[]> mResult;
	/**
	 * Label and time pairs shown through mVersion2RoutrsAdapter when an inter-island route is
	 * viewed with TalkBack on.
	 */
	private List<String[]> mStringResult;
	/**
	 * Direction groups for the inter-island four-route adapter, refilled in place like mResult.
	 */
	private List<FullVersion4RoutesResult.Time> mTimeResult;
    private FullVersionlistAdapter mAdapter;
    private FullVersion4RoutesAdapter m4RoutesAdapter;
    private FullVersion2RoutrsAdapter mVersion2RoutrsAdapter;
    /**
     * origin and destination hold codes already passed through RouteCodes.getCoupleCode.
     * pierFooter is fixed in onCreate and appended to every footer that getFooter builds.
     */
    private String origin, destination, originName, destinationName, headerTitle, pierFooter;

    /**
     * Both buttons check it before they change anything. It starts at 0, decrease stops at -1 and
     * increase stops at 2, so there are four size levels.
     */
    private int fontSizeScale = 0; // int of Scale index
    /**
     * increment is a pixel size and is used with COMPLEX_UNIT_PX. currentFontSize is recomputed
     * from the hint's current size on each click.
     */
    private float currentFontSize, increment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the manager restores replaces the container's fresh one.
        TimeTableContainer.fullVersionFragment = this;
        if (savedInstanceState != null) {
            // The saved values are the codes after conversion, so a restore skips getCoupleCode.
            origin = savedInstanceState.getString("origin_key");
            destination = savedInstanceState.getString("destination_key");
            originName = savedInstanceState.getString("originName_key");
            destinationName = savedInstanceState.getString("destinationName_key");
        } else {
            Bundle bundle = getArguments();
            // A fresh start converts the raw argument codes into the pair form that the rest of
            // the fragment uses.
            String[] start_end = RouteCodes.getCoupleCode(bundle.getString("origin_key"), bundle.getString("destination_key"));
            origin = start_end[0];
            destination = start_end[1];
            originName = bundle.getString("originName_key");
            destinationName = bundle.getString("destinationName_key");
        }

        if (RouteCodes.isInterIsland(origin, destination)) {
            headerTitle = this.getResources().getString(R.string.inter_islands_label);
            // The inter-island footer starts directly with its own text. The other two variants
            // start with a blank line that separates them from the symbol notes getFooter puts in
            // front.
            pierFooter = getString(R.string.Pier_BasicFooter2) + "\n\n" + getString(R.string.Pier_BasicFooter);
        } else {
            headerTitle = originName + "\n" + destinationName;
            if (RouteCodes.isWaitingHallAvailable(origin, destination))
                pierFooter = "\n\n" + getString(R.string.Pier_BasicFooter_WaitingHall);
            else
                pierFooter = "\n\n" + getString(R.string.Pier_BasicFooter);
        }
        ((TextView) getActivity().findViewById(R.id.header_title)).setText(headerTitle);
        // Read once here and used as the size change for every font-button click.
        increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("origin_key", origin);
        outState.putString("destination_key", destination);
        outState.putString("originName_key", originName);
        outState.putString("destinationName_key", destinationName);
        // Only the four route fields are saved. The header, footer and font level are rebuilt or
        // reset when the fragment is recreated.
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_full_version, container, false);

        dayType = (LinearLayout) view.findViewById(R.id.day_type);

        // The workday/restday selector applies only to routes with CE at either end. It is hidden
        // again below whenever TalkBack is on.
        if (!origin.equals("CE") && !destination.equals("CE"))
            dayType.setVisibility(View.GONE);

        //if the route is not inter-island, hide the four routes header
        if (!RouteCodes.isInterIsland(origin, destination))
            view.findViewById(R.id.four_routes).setVisibility(View.GONE);
        //If TalkBack is on, hide the day type selector
        if (BaseApplication.isTalkBackOn())
            dayType.setVisibility(View.GONE);

        tbHint = (TextView) view.findViewById(R.id.tb_hint);
        view.findViewById(R.id.part_version_clicked).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both fragments come from static fields of TimeTableContainer, not from this
                // instance. to must be non-null when the button is tapped.
                PartVersionFragment to = TimeTableContainer.partVersionFragment;
                FullVersionFragment from = TimeTableContainer.fullVersionFragment;
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // On the first tap the part-version fragment is added to the container with an
                // empty argument bundle. Later taps only show it again, and the header is reset to
                // the two station names.
                if (!to.isAdded()) {
                    // Hide current fragment and add next immediate fragment.
                    Bundle args = new Bundle();
                    to.setArguments(args);
                    transaction.hide(from).add(R.id.normal_fragment_container, to).commit();
                } else {
                    transaction.hide(from).show(to).commit();
                    ((TextView) getActivity().findViewById(R.id.header_title))
                            .setText(originName + "\n" + destinationName);
                }
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.full_version_list_pb);
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        LinearLayout fourRoutes = (LinearLayout) view.findViewById(R.id.four_routes);

		mResult = new ArrayList<>();
		mStringResult = new ArrayList<>();
        // Each adapter wraps the list it is given, so later changes reach the screen only through
        // notifyDataSetChanged.
        mAdapter = new FullVersionlistAdapter(getActivity(), mResult);

		mTimeResult = new ArrayList<>();
		m4RoutesAdapter = new FullVersion4RoutesAdapter(getActivity(), mTimeResult);

		mVersion2RoutrsAdapter = new FullVersion2RoutrsAdapter(getActivity(), mStringResult);

        // The list adapter must match the result type loaded in onStart. Inter-island routes use
        // the four-route task; TalkBack uses the flattened two-column rows instead.
        if (RouteCodes.isInterIsland(origin, destination)) {
            //TalkBack in INTL WF
            if (BaseApplication.isTalkBackOn()) {
                fourRoutes.setVisibility(View.GONE);
                listView.setAdapter(mVersion2RoutrsAdapter);
            } else {
                listView.setAdapter(m4RoutesAdapter);
            }
        } else {
            listView.setAdapter(mAdapter);
        }

        view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from level 0 one tap moves to -1 and shrinks the hint by increment. A
                // second tap does nothing.
                if (fontSizeScale > -1) {
                    fontSizeScale -= 1;
                    // getTextSize returns pixels, so the new size is set in pixel units. The
                    // adapter gets a signed delta rather than an absolute size.
                    currentFontSize = tbHint.getTextSize() - increment;
                    tbHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize);
                    // Inter-island routes send the delta to the four-route adapter. All other
                    // routes send it to mAdapter.
                    if (RouteCodes.isInterIsland(origin, destination))
                        m4RoutesAdapter.setIncrement(-increment);
                    else
                        mAdapter.setIncrement(-increment);
                }
            }
        });

        view.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from level 0, two taps reach 2 and grow the hint by twice the
                // increment. A third tap does nothing.
                if (fontSizeScale < 2) {
                    fontSizeScale += 1;
                    currentFontSize = tbHint.getTextSize() + increment;
                    tbHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize);
                    if (RouteCodes.isInterIsland(origin, destination))
                        m4RoutesAdapter.setIncrement(increment);
                    else
                        mAdapter.setIncrement(increment);
                }
            }
        });

        return view;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start of the fragment, so the timetable is fetched again each time.
        // The lists are cleared before they are refilled, so rows are not duplicated.
        String[] coupleCode = RouteCodes.getCoupleCode(origin, destination);

        if (RouteCodes.isInterIsland(origin, destination))
            new FullVersion4RouteslistTask().execute(coupleCode[0], coupleCode[1]);
        else
            new FullVersionlistTask().execute(coupleCode[0], coupleCode[1]);
    }

    /**
     * Fetches and shows the two-column timetable used by routes that are not inter-island.
     */
    private class FullVersionlistTask extends AsyncTask<String, Void, FullVersionResult> {
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request. onPostExecute hides it again unless the
            // fragment is no longer added.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected FullVersionResult doInBackground(String... params) {
            // Stays null on a non-OK response or a RuntimeException. onPostExecute then leaves the
            // list and the empty view as they are.
            FullVersionResult result = null;
            try {
                Gson gson = new Gson();
                // The language and the two route codes are put into the query as they are, without
                // URL encoding.
                String url = "http://www.ferry.example/api/time_table.php?lang=" + BaseApplication.getLangString() + "&from=" + params[0] + "&to=" + params[1];
                HttpRequest request = HttpRequest.get(url);
                // HttpRequest.ok() is true only for status 200. Any other status leaves result
                // null.
                if (request.ok()) {
                    String resString = request.body();

                    result = gson.fromJson(resString, FullVersionResult.class);
                }
            } catch (RuntimeException e) {
                // HttpRequest reports network failures as a RuntimeException, and Gson reports bad
                // JSON the same way. The toast is posted to the UI thread because this code runs
                // on a worker thread, and it is skipped if the fragment has no activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(FullVersionResult result) {
            // The page may have been left while the request ran.
            if (!isAdded()) return;
            // CE routes differ only in the TalkBack flattening. Both branches treat an empty time
            // list by showing the empty view and leaving old rows in place.
            if (origin.equals("CE") || destination.equals("CE")) {
                if (result != null && !result.time.isEmpty()) {
                    // All cells are joined into one string so that getFooter can test once for
                    // each marker symbol.
                    String temp = "";
                    for (String[] subStringArr : result.time) {
                        for (String s : subStringArr) {
                            temp += s;
                        }
                    }
                    tbHint.setText(getFooter(temp, origin, destination));
                    emptyView.setVisibility(View.GONE);

                    // Clearing before refilling keeps old rows from piling up when onStart
                    // reloads.
                    if (!mResult.isEmpty()) {
                        mResult.clear();
                    }

                    // With TalkBack on, the two-column rows are flattened into one column: a
                    // workday label, then item[0] of every row, then a restday label, then item[1]
                    // of every row. For example, rows [07:00, 08:00] and [09:00, 10:00] become
                    // workday, 07:00, 09:00, restday, 08:00, 10:00. Every row needs at least two
                    // entries.
                    if (BaseApplication.isTalkBackOn()) {
                        mResult.add(new String[]{getResources().getString(R.string.workday_label)});
                        for (String[] item : result.time) {
                            mResult.add(new String[]{item[0]});
                        }
                        mResult.add(new String[]{getResources().getString(R.string.restday_label)});
                        for (String[] item : result.time) {
                            mResult.add(new String[]{item[1]});
                        }
                    } else {
                        mResult.addAll(result.time);
                    }

                    mAdapter.notifyDataSetChanged();
                } else if (result != null && result.time.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (result != null && !result.time.isEmpty()) {
                    String temp = "";
                    for (String[] subStringArr : result.time) {
                        for (String s : subStringArr) {
                            temp += s;
                        }
                    }
                    tbHint.setText(getFooter(temp, origin, destination));
                    emptyView.setVisibility(View.GONE);

                    if (!mResult.isEmpty()) {
                        mResult.clear();
                    }
                    mResult.addAll(result.time);
                    mAdapter.notifyDataSetChanged();
                } else if (result != null && result.time.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            // Runs for every outcome once the fragment is still added, including a null result.
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
        }
    }

	/**
	 * Uses the same endpoint and error handling as FullVersionlistTask but parses into direction
	 * groups for inter-island routes.
	 */
	private class FullVersion4RouteslistTask extends AsyncTask<String, Void, FullVersion4RoutesResult> {
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected FullVersion4RoutesResult doInBackground(String... params) {
			FullVersion4RoutesResult result = null;
			try {
				Gson gson = new Gson();
				String url = "http://www.ferry.example/api/time_table.php?lang=" + BaseApplication.getLangString() + "&from=" + params[0] + "&to=" + params[1];
				HttpRequest request = HttpRequest.get(url);
				if (request.ok()) {
					String resString = request.body();

					result = gson.fromJson(resString, FullVersion4RoutesResult.class);
				}
			} catch (RuntimeException e) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(FullVersion4RoutesResult result) {
			if (!isAdded()) return;
			if (result != null && !result.time.isEmpty()) {
				String temp = "";
				// Each group's data entries are joined so getFooter can find marker symbols across
				// all directions.
				for (FullVersion4RoutesResult.Time item : result.time) {
					for (String s : item.data)
						temp += s;
				}
				tbHint.setText(getFooter(temp, origin, destination));
				emptyView.setVisibility(View.GONE);

				if (BaseApplication.isTalkBackOn()) {
					if (!mStringResult.isEmpty()) {
						mStringResult.clear();
					}

					// Each group becomes four label and time rows, so every data array needs at
					// least four entries. Whatever the direction, data[0] pairs with the pc label,
					// data[1] with mw, data[2] with cmw and data[3] with cc. Only the row order
					// flips: a true direction lists cc first and a false direction lists pc first.
					for (FullVersion4RoutesResult.Time item : result.time) {
						String[] portNames;
						if (item.direction) {
							portNames = new String[]{getString(R.string.route_cc_label), getString(R.string.route_cmw_label),
									getString(R.string.route_mw_label), getString(R.string.route_pc_label)};
							mStringResult.add(new String[]{portNames[0], item.data[3]});
							mStringResult.add(new String[]{portNames[1], item.data[2]});
							mStringResult.add(new String[]{portNames[2], item.data[1]});
							mStringResult.add(new String[]{portNames[3], item.data[0]});
						}
						else {
							portNames = new String[]{getString(R.string.route_pc_label), getString(R.string.route_mw_label),
									getString(R.string.route_cmw_label), getString(R.string.route_cc_label)};
							mStringResult.add(new String[]{portNames[0], item.data[0]});
							mStringResult.add(new String[]{portNames[1], item.data[1]});
							mStringResult.add(new String[]{portNames[2], item.data[2]});
							mStringResult.add(new String[]{portNames[3], item.data[3]});
						}
					}
					mVersion2RoutrsAdapter.notifyDataSetChanged();
				} else {
					// Without TalkBack the groups go straight to the four-route adapter, which
					// lays out each group itself.
					if (!mTimeResult.isEmpty()) {
						mTimeResult.clear();
					}
					mTimeResult.addAll(result.time);
					m4RoutesAdapter.notifyDataSetChanged();
				}
			} else if (result != null && result.time.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			}

			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

    /**
     * Builds the footer note from a merged string of timetable cells. Each of the nine marker
     * symbols found adds the matching pier note on its own line, in the fixed array order,
     * followed by pierFooter. For example, "07:00*08:30#" gives the Pier_Star line, then the
     * Pier_Sharp line, then pierFooter.
     */
    private String getFooter(String mergedString, String start, String end) {
        String pierStar = getString(R.string.Pier_Star);
        String pierCaret = getString(R.string.Pier_Caret);
        String pierSharp = getString(R.string.Pier_Sharp);
        String pierAt = getString(R.string.Pier_At);
        String pierEqual = getString(R.string.Pier_Equal);
        String pierEclaimationMark = getString(R.string.Pier_EclaimationMark);
        String pierPlus = getString(R.string.Pier_Plus);
        String pierLessThan = getString(R.string.Pier_LessThan);
        String pierGreaterThan = getString(R.string.Pier_GreaterThan);
        String returnString = "";
        // This array and symbolsTestingStr are matched by index through i, so both must keep the
        // same length and order.
        String symbolsTesting[] = {"*", "^", "#", "@", "=", "!", "+", "<",
                ">"};
        String symbolsTestingStr[] = {pierStar, pierCaret, pierSharp, pierAt, pierEqual, pierEclaimationMark,
                pierPlus, pierLessThan, pierGreaterThan};

        int i = 0;
        for (String symbolTesting : symbolsTesting) {
            if (mergedString.contains(symbolTesting)) {
                returnString += symbolsTestingStr[i] + "\n";
            }
            i++;
        }
        // If no symbol is found, the result is just pierFooter.
        return returnString + pierFooter;
    }
}
