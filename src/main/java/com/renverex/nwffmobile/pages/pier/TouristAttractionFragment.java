/*
 * Shows a list of tourist attractions, with buttons that step the list's text size, and opens a
 * detail page for a tapped row. onCreate builds the adapter once from addData, and onCreateView
 * binds it to the ListView. The size buttons act on that shared adapter. A row click swaps this
 * list for a TouristDetailFragment in the same container and puts the swap on the back stack.
 */
package com.renverex.nwffmobile.pages.pier;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.adapter.TouristAttractionAdapter;
import com.renverex.nwffmobile.api.gson.TourisResulet;

import java.util.ArrayList;
import java.util.List;

public class TouristAttractionFragment extends Fragment implements AdapterView.OnItemClickListener
{

	private ListView listview;

	private TouristAttractionAdapter mAdapter;

	/**
	 * Net number of size steps taken; the button guards keep it between -1 and 2, which gives four
	 * sizes.
	 */
	private int fontSizeScale = 0;

	private float increment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Pixel size of one step, read once and used by both buttons.
		increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);

		mAdapter = new TouristAttractionAdapter(getActivity(), addData());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.fragment_touris_attraction, container, false);

		listview = (ListView) view.findViewById(R.id.touris_listview);

		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
		listview.setDivider(null);

		final ViewGroup vg = (ViewGroup) view.findViewById(R.id.text_container);
		view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// From 0, one decrease reaches -1; further taps fail this test, so the text never
				// shrinks more than one step.
				if (fontSizeScale > -1)
				{
					fontSizeScale--;
					mAdapter.setIncrement(-increment);
				}
			}
		});

		view.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// From 0, two increases reach 2; a third tap fails this test and changes nothing.
				if (fontSizeScale < 2)
				{
					fontSizeScale++;
					mAdapter.setIncrement(increment);
				}
			}
		});

		return view;
	}

	/**
	 * The three arrays must have equal length, because the loop is bounded by icons alone. List
	 * order sets the position later sent as "hotspots_key".
	 */
	private List<TourisResulet> addData()
	{
		int[] icons =
		{ R.drawable.cheungchau, R.drawable.lantau_island, };

		String[] names =
		{ getResources().getString(R.string.cheung_chau), getResources().getString(R.string.lantau_island), };

		String[] contentDescription =
		{ getResources().getString(R.string.go_to_cheung_chaus_hospot),
				getResources().getString(R.string.go_to_lantau_islands_hospot) };

		List<TourisResulet> contents = new ArrayList<TourisResulet>();
		for (int i = 0; i < icons.length; i++)
		{
			TourisResulet resulet = new TourisResulet(icons[i], names[i], contentDescription[i]);
			contents.add(resulet);
		}

		return contents;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		TouristDetailFragment newFragment = new TouristDetailFragment();
		Bundle args = new Bundle();
		// The position is the index into addData's order: 0 is Cheung Chau and 1 is Lantau Island.
		args.putInt("hotspots_key", position);
		newFragment.setArguments(args);

		// This is the manager the container used to add the list, so both work on the same
		// touris_fragment_container.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.touris_fragment_container, newFragment);
		// Pressing Back pops this transaction and brings the list back into the container.
		transaction.addToBackStack(null);

		// Commit the transaction
		transaction.commit();
	}
}
