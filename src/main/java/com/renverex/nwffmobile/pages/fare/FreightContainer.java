/*
 * Inflates a holder layout and, on first creation only, adds a FreightFragment to
 * freight_fragment_container. The fragment receives the host activity's intent extras as its
 * arguments.
 */
package com.renverex.nwffmobile.pages.fare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renverex.nwffmobile.R;

public class FreightContainer extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.freight_container, container, false);
        // A new fragment is built on every call but is used only when there is no saved state.
        FreightFragment firstFragment = new FreightFragment();
        firstFragment.setArguments(getActivity().getIntent().getExtras());

        // Added once; after recreation the fragment manager puts the restored one back.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.freight_fragment_container, firstFragment)
                    .commit();
        }
        return view;
    }
}
