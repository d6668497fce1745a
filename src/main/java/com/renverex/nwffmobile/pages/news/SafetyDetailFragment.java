/*
 * Shows two choice buttons for one ferry type: one opens a vessel list that leads to a video
 * screen, the other a vessel list that leads to a PDF screen. The type index comes from the
 * "ferryType_key" argument set by SafetyFragment, or from saved state after recreation, and
 * onCreateView uses it to fill parallel arrays of vessel labels and file names from string
 * resources. Picking row i in a dialog puts label i on the button and sends file name i to the
 * next activity, so each label array must line up with its name array.
 */
package com.renverex.nwffmobile.pages.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.PDFViewActivity;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.TextReading4PDF;
import com.renverex.nwffmobile.TextReading4Video;
import com.renverex.nwffmobile.VideoActivity;

/**
 * Show video and pdf.
 *
 */
public class SafetyDetailFragment extends Fragment {

	private int ferryType;
	/**
	 * -1 leaves no row checked in the single-choice dialog until the user picks one; after that
	 * the last pick stays checked when the dialog reopens.
	 */
	private int instructionsIndex = -1;
	/**
	 * Same rule as instructionsIndex, applied to the storage dialog.
	 */
	private int storageIndex = -1;
	/**
	 * Labels for the video dialog; entry i must describe videosNames[i].
	 */
	private String[] mVideosVessels;
	/**
	 * Labels for the PDF dialog; entry i must describe pdfNames[i].
	 */
	private String[] mPdfVessels;
	private String[] pdfNames;
	private String[] videosNames;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// After recreation the saved value is used, so the arguments are read only on first
			// creation.
			ferryType = savedInstanceState.getInt("ferryType_key");
		}
		else {
			// Arguments must be present here; SafetyFragment stores the chosen position in
			// array_ferry_types under this key.
			ferryType = getArguments().getInt("ferryType_key");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the ferry type goes into the bundle; the two chosen indexes are not saved.
		outState.putInt("ferryType_key", ferryType);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_safety_detail, container, false);

		final Button instructions = (Button) view.findViewById(R.id.ferry_instructions);
		final Button storage = (Button) view.findViewById(R.id.ferry_storage);
		
		// check the data from previous fragment to determine how to display the view.
		if (ferryType == 0) {
			// For type 0 a single vessel list labels both dialogs, so it must match both the PDF
			// and the video name arrays.
			mVideosVessels = mPdfVessels = getResources().getStringArray(R.array.array_central_fast_vessels);
			pdfNames = getResources().getStringArray(R.array.array_central_fast_pdfs);
			videosNames = getResources().getStringArray(R.array.array_central_fast_videos);
		}
		else if (ferryType == 1) {
			mPdfVessels = getResources().getStringArray(R.array.array_central_normal_vessels);
			pdfNames = getResources().getStringArray(R.array.array_central_normal_pdfs);
			// For type 1 the video dialog has its own vessel list, which may differ in length and
			// order from the PDF list.
			mVideosVessels = getResources().getStringArray(R.array.array_central_normal_vessels2videos);
			videosNames = getResources().getStringArray(R.array.array_central_normal_videos);
		}
		else {
			// Any other type merges two groups, interislands first and northpoint after, so with 3
			// and 2 entries the northpoint vessels take positions 3 and 4.
			String[] interislandsVessels = getResources().getStringArray(R.array.array_interislands_vessels);
			String[] northpointVessels = getResources().getStringArray(R.array.array_northpoint_vessels);
			mPdfVessels = new String[interislandsVessels.length + northpointVessels.length];
			System.arraycopy(interislandsVessels, 0, mPdfVessels, 0, interislandsVessels.length);
			System.arraycopy(northpointVessels, 0, mPdfVessels, interislandsVessels.length, northpointVessels.length);
			
			// PDF names are merged in the same order and with the same split, which keeps them
			// aligned with mPdfVessels.
			String[] interislandsPdfNames = getResources().getStringArray(R.array.array_interislands_pdfs);
			String[] northpointPdfNames = getResources().getStringArray(R.array.array_northpoint_pdfs);
			pdfNames = new String[interislandsPdfNames.length + northpointPdfNames.length];
			System.arraycopy(interislandsPdfNames, 0, pdfNames, 0, interislandsPdfNames.length);
			System.arraycopy(northpointPdfNames, 0, pdfNames, interislandsPdfNames.length, northpointPdfNames.length);
			
			// Video names follow the same split, since the video dialog reuses the merged vessel
			// labels.
			String[] interislandsVideos = getResources().getStringArray(R.array.array_interislands_videos);
			String[] northpointVideos = getResources().getStringArray(R.array.array_northpoint_videos);
			videosNames = new String[interislandsVideos.length + northpointVideos.length];
			System.arraycopy(interislandsVideos, 0, videosNames, 0, interislandsVideos.length);
			System.arraycopy(northpointVideos, 0, videosNames, interislandsVideos.length, northpointVideos.length);
			
			// Both dialogs share the merged list, so videosNames must have the same layout as
			// pdfNames.
			mVideosVessels = mPdfVessels;
		}
		
		// the onClickListener for video button
		instructions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Show an alertdialog to display the type of instructions.
				new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(mVideosVessels, instructionsIndex, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// which is the tapped row; keeping it marks that row as checked the next
						// time the dialog opens.
						instructionsIndex = which;
						instructions.setText(mVideosVessels[instructionsIndex]);
						
						// if TalkBack is on, use the text reading screen instead.
						Intent intent;
						// With TalkBack on, a text reading screen is opened instead of the video
						// player, receiving the same extra.
						if (BaseApplication.isTalkBackOn()) {
							intent = new Intent(getActivity(), TextReading4Video.class);
						}
						else {
							intent = new Intent(getActivity(), VideoActivity.class);
						}
						Bundle data = new Bundle();
						// The started activity gets only the file name for the chosen vessel,
						// under this key.
						data.putString("VideoName_key", videosNames[instructionsIndex]);
						intent.putExtras(data);
						startActivity(intent);
						
						// Dismissing after the launch means a single tap both chooses a vessel and
						// opens its video.
						dialog.dismiss();
					}
				})
				.setTitle(getResources().getString(R.string.lifejacket_instructions_label))
				.show();
			    
			}
		});
		
		// the onClickListener for storage 
		storage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Show a dialog to show the storage
				new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(mPdfVessels, storageIndex, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Same flow as the video dialog, but it indexes pdfNames and opens the PDF
						// viewer or its text reading screen.
						storageIndex = which;
						storage.setText(mPdfVessels[storageIndex]);
						
						// if TalkBack is on, use the text reading screen instead.
						Intent intent;
						if (BaseApplication.isTalkBackOn()) {
							intent = new Intent(getActivity(), TextReading4PDF.class);
						}
						else {
							intent = new Intent(getActivity(), PDFViewActivity.class);
						}
						Bundle data = new Bundle();
						data.putString("pdfName_key", pdfNames[storageIndex]);
						intent.putExtras(data);
						startActivity(intent);
					    dialog.dismiss();
					}
				})
				.setTitle(getResources().getString(R.string.lifejacket_storage_label))
				.show();
			}
		});
		
		return view;
	}

}
