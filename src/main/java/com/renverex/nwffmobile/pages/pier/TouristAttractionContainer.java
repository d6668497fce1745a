package com.renverex.nwffmobile.pages.pier;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renverex.nwffmobile.R;

public class TouristAttractionContainer extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// The first time this view is created, a list fragment is added into
		// touris_fragment_container through getFragmentManager(); after recreation the
		// restored one comes back.
		View view = inflater.inflate(R.layout.touris_attraction_fragment_container, container, false);

		TouristAttractionFragment firstFragment = new TouristAttractionFragment();
		// The arguments are the activity's intent extras, which can be null.
		firstFragment.setArguments(getActivity().getIntent().getExtras());
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.touris_fragment_container, firstFragment).commit();
		}

		return view;
	}

}
