/*
 * Lets the user pick a route for freight fares and opens FreightDetailFragment for it, and offers
 * bounded font-size steps for the fare text. The chosen route, the step counter and the last
 * applied size live in fields, so they survive when the back-stack replace tears down this view
 * and it is rebuilt on return. The next button only navigates when a network connection is
 * reported; otherwise it shows a short message.
 */
package com.renverex.nwffmobile.pages.fare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;

public class FreightFragment extends Fragment {

    /**
     * Index into array_fare_routes; sent unchanged as freightFare_key, where values above 2 select
     * the other table.
     */
    private int routeIndex = 0;
    private int fontSizeScale = 0;
    /**
     * -1 means the size has not been changed; any other value is a pixel size reapplied when the
     * view is rebuilt.
     */
    private float currentFontSize = -1;
    private float increment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A pixel value, because it is added to getTextSize(), which returns pixels, and applied
        // with COMPLEX_UNIT_PX.
        increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_freight, container, false);

        final Button route = (Button)view.findViewById(R.id.freight_route_select);
        route.setText(getResources().getStringArray(R.array.array_fare_routes)[routeIndex]);
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single-choice dialog preselects the current route; tapping an item stores
                // it, updates the button label and closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setSingleChoiceItems(R.array.array_fare_routes, routeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                routeIndex = which;
                                route.setText(getResources().getStringArray(R.array.array_fare_routes)[routeIndex]);
                                dialog.dismiss();
                            }
                        })
                        .setTitle(getResources().getString(R.string.select_route_label))
                        .show();

            }
        });

        final TextView freightFare = (TextView)view.findViewById(R.id.freight_fare);
        // Reapplies the size chosen before the view was destroyed, for example after coming back
        // from the detail page; fontSizeScale is kept in a field as well, so the step bounds still
        // match the restored size.
        if (currentFontSize != -1) {
            freightFare.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize);
        }
        view.findViewById(R.id.next_step).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // The network check comes first because the detail page loads its table from the
                // web unless screen-reader mode is on.
                if (BaseApplication.haveNetworking(getActivity())) {
                    Fragment newFragment = new FreightDetailFragment();
                    Bundle args = new Bundle();
                    args.putInt("freightFare_key", routeIndex);

                    newFragment.setArguments(args);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    // Replace whatever is in the fragment_container view with this fragment,
                    // and add the transaction to the back stack so the user can navigate back
                    transaction.replace(R.id.freight_fragment_container, newFragment);
                    // The back-stack entry lets Back return here with this fragment's fields
                    // intact.
                    transaction.addToBackStack(null);

                    // Commit the transaction
                    transaction.commit();
                }else{
                    Toast.makeText(getActivity(),R.string.msg_no_network,Toast.LENGTH_SHORT).show();
                }
            }

        });

        view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same -1 to 2 bounds as the detail page; each press stores the new size in
                // currentFontSize so it can be reapplied. Example: a 40 px text with increment 4
                // becomes 36 px on decrease, and 36 is stored.
                if (fontSizeScale > -1) {
                    fontSizeScale--;
                    currentFontSize = freightFare.getTextSize() - increment;
                    freightFare.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize);
                }
            }
        });
        view.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontSizeScale < 2) {
                    fontSizeScale++;
                    currentFontSize = freightFare.getTextSize() + increment;
                    freightFare.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize);
                }
            }
        });
            return view;
    }

}
