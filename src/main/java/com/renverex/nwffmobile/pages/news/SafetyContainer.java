package com.renverex.nwffmobile.pages.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renverex.nwffmobile.R;

/**
 * A container containing first step to show video.
 *
 */
public class SafetyContainer extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.safety_container, container, false);
		
		SafetyFragment firstFragment = new SafetyFragment();

		// pass intent into the first fragment and add it, unless it was restored.
		firstFragment.setArguments(getActivity().getIntent().getExtras());
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.safety_fragment_container, firstFragment).commit();
		}
		
		return view;
	}
}
