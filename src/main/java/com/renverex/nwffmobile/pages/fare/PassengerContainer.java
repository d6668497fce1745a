package com.renverex.nwffmobile.pages.fare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renverex.nwffmobile.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class PassengerContainer extends Fragment {

    /**
     * The first view creation adds a PassengerFragment into passenger_fragment_container; after
     * recreation the restored one comes back. The activity's intent extras become its arguments
     * and may be null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.passenger_container, container, false);

        // Create a new Fragment to be placed in the activity layout
        Fragment firstFragment = new PassengerFragment();

        // In case this activity was started with special instructions from an Intent,
        // pass the Intent's extras to the fragment as arguments
        firstFragment.setArguments(getActivity().getIntent().getExtras());

        // Add the fragment to the passenger fragment container
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.passenger_fragment_container, firstFragment).commit();
        }
            return view;
    }

}
