/*
 * Shows the details of one timetable result between an origin and a destination: the journey time,
 * any special messages, and two buttons that let the user pick a lifejacket instructions video or
 * a lifejacket storage PDF for the route and vessel. The result and the four route strings come
 * from the launching intent on first creation. After recreation they come from the saved-state
 * bundle, under the same keys that onSaveInstanceState writes. onCreate loads them before calling
 * initView, because initView builds the route lookups from them. Picking an item opens a
 * text-reading screen instead of the viewer when BaseApplication.isTalkBackOn() returns true, and
 * passes the same extra key either way.
 */
package com.renverex.nwffmobile.pages.timetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.PDFViewActivity;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.TextReading4PDF;
import com.renverex.nwffmobile.TextReading4Video;
import com.renverex.nwffmobile.VideoActivity;
import com.renverex.nwffmobile.api.gson.TimeTableResult;
import com.renverex.nwffmobile.business.RouteCodes;

import java.util.List;

public class TimetableInformationActivity extends Activity {
	/**
	 * Read from the TimeTableResult_key extra or saved state; initView uses its journeyTime,
	 * specialMessages and schedule.vessel.
	 */
	private TimeTableResult timeTableResult;
	private String origin;
	private String destination;
	private String originName;
	private String destinationName;
	private Bitmap mBitmap;
	/**
	 * Position last picked in the instructions dialog; -1 leaves nothing checked the first time,
	 * and later openings pre-check the previous pick.
	 */
	private int instructionsIndex = -1;
	/**
	 * Same as instructionsIndex, but for the storage dialog.
	 */
	private int storageIndex = -1;
	/**
	 * Net number of font steps applied to the explanation text, kept between -1 and 2, so from the
	 * starting 0 the user can shrink once and enlarge twice.
	 */
	private int fontSizeScale = 0;
	/**
	 * Pixel size of one font step, read from a dimension resource in onCreate before initView
	 * wires the buttons.
	 */
	private float increment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being recreated, so the state comes from what
		// onSaveInstanceState stored rather than from the intent.
		if (savedInstanceState != null) {
			timeTableResult = (TimeTableResult) savedInstanceState
					.getSerializable("TimeTableResult_key");
			origin = savedInstanceState.getString("origin_key");
			destination = savedInstanceState.getString("destination_key");
			originName = savedInstanceState.getString("originName_key");
			destinationName = savedInstanceState
					.getString("destinationName_key");
		} else {
			timeTableResult = (TimeTableResult) getIntent()
					.getSerializableExtra("TimeTableResult_key");
			origin = getIntent().getExtras().getString("origin_key");
			destination = getIntent().getExtras().getString("destination_key");
			originName = getIntent().getExtras().getString("originName_key");
			destinationName = getIntent().getExtras().getString(
					"destinationName_key");
		}
		setContentView(R.layout.timetable_information_view);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 3 decodes the background at reduced resolution so a smaller bitmap is
		// held in memory; onDestroy recycles it.
		opts.inSampleSize = 3;
		mBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.timetable_bg, opts);
		((ImageView) findViewById(R.id.bg_timetable))
				.setImageBitmap(mBitmap);
		increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("TimeTableResult_key", timeTableResult);
		outState.putString("origin_key", origin);
		outState.putString("destination_key", destination);
		outState.putString("originName_key", originName);
		outState.putString("destinationName_key", destinationName);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// The guard stops a bitmap that is already cleared or recycled from being recycled a
		// second time.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}
	

	private void initView() {
		findViewById(R.id.header_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.header_title)).setText(extras
				.getString("originName_key")
				+ "\n" + extras.getString("destinationName_key"));
		// Each message gets a leading newline, so messages A and B become a newline, A, a newline,
		// B; a null or empty list leaves the text empty.
		List<String> sList = timeTableResult.specialMessages;
		StringBuffer sBuffer = new StringBuffer();
		if (sList != null && !sList.isEmpty()) {
			for (String item : sList) {
				sBuffer.append("\n" + item);
			}
		}

		((TextView) findViewById(R.id.journey_time))
				.setText(timeTableResult.journeyTime);
		((TextView) findViewById(R.id.journey_time_meg)).setText(sBuffer
				.toString());

		// The route codes and the vessel number select the string-array resources listed in the
		// dialogs and the matching file-name arrays. Both are indexed by the same position, so the
		// index the user picks also selects the file to open.
		String[] start_stop = RouteCodes.getNewCoupleCode(origin, destination);
		final int vesselArrayId2Pdf = RouteCodes.getVesselArrayId(start_stop,
				Integer.valueOf(timeTableResult.schedule.vessel),
				RouteCodes.PDF);
		final int vesselArrayId2Viedos = RouteCodes.getVesselArrayId(start_stop,
				Integer.valueOf(timeTableResult.schedule.vessel),
				RouteCodes.VIEDOS);

		final String[] pdfNames = RouteCodes.getPdfNameArray(this, start_stop,
				Integer.valueOf(timeTableResult.schedule.vessel));
		final String[] videosNames = RouteCodes.getVideosNameArray(this, start_stop,
				Integer.valueOf(timeTableResult.schedule.vessel));

		final Button instructions = (Button) findViewById(R.id.ferry_instructions);
		final Button storage = (Button) findViewById(R.id.ferry_storage);
		instructions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(TimetableInformationActivity.this)
				.setSingleChoiceItems(vesselArrayId2Viedos,
						instructionsIndex, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The index is stored first so the button label, the file name
								// passed on and the next dialog's checked item all refer to the
								// same entry.
								instructionsIndex = which;
								instructions
										.setText(TimetableInformationActivity.this
												.getResources()
												.getStringArray(
														vesselArrayId2Viedos)[instructionsIndex]);
								Intent intent;
								// When isTalkBackOn() is true, a text reading screen opens instead
								// of the video player. It takes the same extra.
								if (BaseApplication.isTalkBackOn()) {
									intent = new Intent(
											TimetableInformationActivity.this,
											TextReading4Video.class);
								} else {
									intent = new Intent(
											TimetableInformationActivity.this,
											VideoActivity.class);
								}
								Bundle bundle = new Bundle();
								bundle.putString("VideoName_key",
										videosNames[instructionsIndex]);
								intent.putExtras(bundle);
								startActivity(intent);
								dialog.dismiss();
							}
						})
				.setTitle(
						TimetableInformationActivity.this.getResources()
								.getString(R.string.lifejacket_instructions_label))
								.show();
			}
		});

		storage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(TimetableInformationActivity.this)
						.setSingleChoiceItems(vesselArrayId2Pdf,
								storageIndex, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// As in the instructions dialog, the stored index drives
										// the label, the PDF name and the next pre-checked item.
										storageIndex = which;
										storage.setText(TimetableInformationActivity.this
												.getResources()
												.getStringArray(
														vesselArrayId2Pdf)[storageIndex]);
										Intent intent;
										if (BaseApplication.isTalkBackOn()) {
											intent = new Intent(
													TimetableInformationActivity.this,
													TextReading4PDF.class);
										} else {
											intent = new Intent(
													TimetableInformationActivity.this,
													PDFViewActivity.class);
										}
										Bundle bundle = new Bundle();
										bundle.putString("pdfName_key",
												pdfNames[storageIndex]);
										intent.putExtras(bundle);
										startActivity(intent);
										dialog.dismiss();
									}
								})
						.setTitle(
								TimetableInformationActivity.this
										.getResources()
										.getString(
												R.string.lifejacket_storage_label))
						.show();

			}
		});

		final TextView explain = ((TextView) findViewById(R.id.journey_time_explain));
		findViewById(R.id.btn_decrease).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each step works from the current size. With a 20px text and a 4px
						// increment, one tap gives 16px, and once fontSizeScale is -1 further taps
						// do nothing.
						if (fontSizeScale > -1) {
							fontSizeScale--;
							explain.setTextSize(TypedValue.COMPLEX_UNIT_PX, explain.getTextSize() - increment);
						}
					}
				});
		findViewById(R.id.btn_increase).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// From the starting scale of 0 this works twice, so a 20px text with a 4px
						// increment tops out at 28px.
						if (fontSizeScale < 2) {
							fontSizeScale++;
							explain.setTextSize(TypedValue.COMPLEX_UNIT_PX, explain.getTextSize() + increment);
						}
					}
				});
	}
	
}
