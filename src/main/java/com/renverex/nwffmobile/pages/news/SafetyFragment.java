package com.renverex.nwffmobile.pages.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renverex.nwffmobile.R;

/**
 * First page to select type of ferry
 *
 */
public class SafetyFragment extends Fragment {
	
	private int index = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_safety, container, false);
		
		// button use to select ferry
		final Button ferryType = (Button) view.findViewById(R.id.ferry_type_select);
		ferryType.setText(getResources().getStringArray(R.array.array_ferry_types)[index]);
		// show a dialog with single choice to select ferry
		ferryType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(R.array.array_ferry_types, index, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						index = which;
						ferryType.setText(getResources().getStringArray(R.array.array_ferry_types)[index]);
					    dialog.dismiss();
					}
				})
				.setTitle(getResources().getString(R.string.select_ferry_type_label))
				.show();
			    
			}
		});

		// onClickListener for next button, this button will lead you to second fragment.
		view.findViewById(R.id.next_step).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Create fragment and give it an argument specifying the choice. 
				// we are interested in when user click the button, and pass the choice to next fragment.
				SafetyDetailFragment newFragment = new SafetyDetailFragment();
				Bundle args = new Bundle();
				args.putInt("ferryType_key", index);
				newFragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack so the user can navigate back
                transaction.replace(R.id.safety_fragment_container, newFragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
			}
		});
		return view;
	}

}
