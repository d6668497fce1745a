/*
 * Lets the user pick an origin and then a destination from dialogs, then opens TimeTableContainer
 * with the chosen codes and names. RoutelistTask fetches the routes over HTTP into a list shared
 * with the origin adapter. Each route carries its destinations, which are copied into the
 * destination list when an origin is chosen. Choices are tracked as indices where -1 means none,
 * and the next-step button goes on only when both are set.
 */
package com.renverex.nwffmobile.pages.timetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.adapter.DestinationlistAdapter;
import com.renverex.nwffmobile.adapter.RoutelistAdapter;
import com.github.kevinsawicki.http.HttpRequest;
import com.renverex.nwffmobile.api.gson.Destination;
import com.renverex.nwffmobile.api.gson.RouteResult;

import java.util.ArrayList;
import java.util.List;

public class TimeTableIndex extends Activity {
	private RoutelistAdapter mOriginAdapter;
	private DestinationlistAdapter mDestinationAdapter;
	/**
	 * Shared with mOriginAdapter and refilled in place by RoutelistTask, so the adapter picks up
	 * the rows after notifyDataSetChanged.
	 */
	private List<RouteResult> mOriginList = new ArrayList<RouteResult>();
	private List<Destination> mDestinationList = new ArrayList<Destination>();

	/**
	 * -1 means nothing is chosen, and it also leaves no item checked in the single-choice dialogs.
	 */
	private int originIndex = -1, destinationIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_table_index);
		findViewById(R.id.header_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mOriginAdapter = new RoutelistAdapter(this, mOriginList);
		mDestinationAdapter = new DestinationlistAdapter(this, mDestinationList);

		// Final so the dialog callbacks below can change the button text.
		final Button origin = (Button) findViewById(R.id.from_field);
		final Button destination = (Button) findViewById(R.id.to_field);

		origin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes are fetched only while the list is empty. With no network, a dialog is
				// shown and the method returns before any fetch or picker.
				if (mOriginList.isEmpty()) {
					if (!BaseApplication.haveNetworking(TimeTableIndex.this)) {
						new AlertDialog.Builder(TimeTableIndex.this)
								.setTitle(R.string.app_name)
								.setMessage(R.string.msg_no_network)
								.setNegativeButton(R.string.btn_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
						return;
					}
					// The argument is not read by the task. The picker below opens at once on the
					// shared adapter, which is refreshed when the task finishes.
					new RoutelistTask().execute("");
				}

				new AlertDialog.Builder(TimeTableIndex.this)
						.setSingleChoiceItems(mOriginAdapter, originIndex,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										originIndex = which;
										origin.setText(mOriginList.get(
												originIndex).originName);
										// A new origin voids the old destination: the index is
										// reset, the hint is restored, and the destination list is
										// replaced with this route's destinations.
										destinationIndex = -1;
										destination
												.setText(R.string.empty_destination_hint);
										mDestinationList.clear();
										mDestinationList.addAll(mOriginList
												.get(originIndex).destinations);
										dialog.dismiss();
									}
								})
						.setTitle(
								getResources().getString(
										R.string.select_origin_title)).show();

			}
		});

		destination.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Destinations come from the chosen origin, so this picker is refused until one is
				// set.
				if (originIndex == -1) {
					Toast.makeText(TimeTableIndex.this,
							R.string.empty_origin_hint, Toast.LENGTH_SHORT)
							.show();
				} else {
					new AlertDialog.Builder(TimeTableIndex.this)
							.setSingleChoiceItems(
									mDestinationAdapter,
									destinationIndex,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											destinationIndex = which;
											// The button text gets the to_label prefix, and
											// next_step later reads this text back as the
											// destination name.
											destination.setText(getResources()
													.getString(R.string.to_label)
													+ " "
													+ mDestinationList.get(
															destinationIndex).destinationName);
											dialog.dismiss();
										}
									})
							.setTitle(
									getResources()
											.getString(
													R.string.select_destination_title))
							.show();
				}
			}
		});

		ImageView image = (ImageView) findViewById(R.id.timetable_landscape);
		if (BaseApplication.isEnglish()) {
			image.setBackgroundResource(R.drawable.timetable_landscape_eng);
		} else {
			image.setBackgroundResource(R.drawable.timetable_landscape_cht);
		}

		findViewById(R.id.next_step).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (originIndex == -1) {
					Toast.makeText(TimeTableIndex.this,
							R.string.empty_origin_hint, Toast.LENGTH_SHORT)
							.show();
				} else if (destinationIndex == -1) {
					Toast.makeText(TimeTableIndex.this,
							R.string.empty_destination_hint, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Codes are looked up by index, while the names are the upper-cased button
					// texts, so the destination name includes the to_label prefix. These keys are
					// the ones TimeTableContainer and PartVersionFragment read.
					Intent intent = new Intent(TimeTableIndex.this,
							TimeTableContainer.class);
					Bundle bundle = new Bundle();
					// origin code
					bundle.putString("origin_key",
							mOriginList.get(originIndex).originCode);
					// destination code
					bundle.putString(
							"destination_key",
							mDestinationList.get(destinationIndex).destinationCode);
					// origin name
					bundle.putString("originName_key", origin.getText()
							.toString().toUpperCase());
					// destination name
					bundle.putString("destinationName_key", destination
							.getText().toString().toUpperCase());

					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	private class RoutelistTask extends AsyncTask<String, Void, List<RouteResult>> {
		@Override
		protected List<RouteResult> doInBackground(String... params) {
			List<RouteResult> result = null;
			try {
				Gson gson = new Gson();
				String timeTableURL = "http://www.ferry-timetable.example/api/route_combination_search.php?"
						+ "lang="
						+ BaseApplication.getLangString();

				// Logs the request URL at verbose level.
				Log.v("timeTableURL",timeTableURL+"");
				HttpRequest request = HttpRequest.get(timeTableURL);
				if (request.ok()) {
					String resString = request.body();
					result = gson.fromJson(resString,
							new TypeToken<List<RouteResult>>() {
							}.getType());
				}
			} catch (RuntimeException e) {
				 // Network and JSON errors arrive as RuntimeException on the background thread, so
				 // the toast is posted to the UI thread and the result stays null.
				 runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TimeTableIndex.this,
								R.string.msg_no_network, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<RouteResult> result) {
			// Only a non-empty result replaces the origin list; null or empty leaves the previous
			// list and the adapter as they were.
			if (result != null && !result.isEmpty()) {
				if (!mOriginList.isEmpty())
					mOriginList.clear();
				mOriginList.addAll(result);
				mOriginAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}
}
