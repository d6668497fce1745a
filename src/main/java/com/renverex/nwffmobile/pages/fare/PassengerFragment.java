/*
 * Collects a route and a day type for a passenger fare query and opens AddPassengerFragment with
 * origin, destination and day type as arguments. The day-type row only applies to routes 0 to 2;
 * picking a later route hides it and forces day type 0. Choices and row visibility are kept in
 * fields, so when Back returns here the rebuilt view shows them again.
 */
package com.renverex.nwffmobile.pages.fare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.business.RouteCodes;

public class PassengerFragment extends Fragment {

    /**
     * Used as an index into both array_fare_routes and RouteCodes.codes, so both lists must line
     * up position for position.
     */
    private int routeIndex = 0;
    private int dayIndex = 0;
    /**
     * Visibility of the day-type row, kept in a field so a rebuilt view restores it.
     */
    private int visible = View.VISIBLE;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_passenger, container, false);

        final Button route = (Button) view.findViewById(R.id.route_select);
        // Labels and visibility come from the fields rather than defaults, so returning from the
        // back stack shows the earlier selection.
        route.setText(getResources().getStringArray(R.array.array_fare_routes)[routeIndex]);
        final Button day = (Button) view.findViewById(R.id.day_select);
        day.setText(getResources().getStringArray(R.array.array_day_types)[dayIndex]);
        final LinearLayout dayLayout = (LinearLayout)view.findViewById(R.id.day_type_layout);
        dayLayout.setVisibility(visible);

        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setSingleChoiceItems(R.array.array_fare_routes, routeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            routeIndex = which;
                            route.setText(getResources().getStringArray(R.array.array_fare_routes)[routeIndex]);
                                // Routes above 2 have no day choice: dayIndex goes back to 0, so
                                // holiday_key is sent as "0", and the row is hidden. Example:
                                // choosing route 3 after day 1 sets the day back to 0.
                                if (routeIndex > 2){
                                    dayIndex = 0;
                                    visible = View.GONE;
                                    day.setText(getResources().getStringArray(R.array.array_day_types)[dayIndex]);
                                    dayLayout.setVisibility(visible);
                                }else{
                                // Routes 0 to 2 show the row again but keep the current dayIndex.
                                visible = View.VISIBLE;
                                dayLayout.setVisibility(visible);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setTitle(getResources().getString(R.string.select_route_label))
                        .show();

            }
        });
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog preselects the current day type; a tap stores it and updates the
                // button label.
                new AlertDialog.Builder(getActivity())
                        .setSingleChoiceItems(R.array.array_day_types, dayIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dayIndex = which;
                                day.setText(getResources().getStringArray(R.array.array_day_types)[dayIndex]);
                                dialog.dismiss();
                            }
                        })
                        .setTitle(getResources().getString(R.string.select_day_label))
                        .show();

            }
        });

            view.findViewById(R.id.next_step).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Fragment newFragment = new AddPassengerFragment();
                    Bundle args = new Bundle();
                    // Element 0 of the route's code pair is sent as origin_key and element 1 as
                    // destination_key; holiday_key is the day index as a string.
                    args.putString("origin_key", RouteCodes.codes.get(routeIndex)[0]);
                    args.putString("destination_key", RouteCodes.codes.get(routeIndex)[1]);
                    args.putString("holiday_key", String.valueOf(dayIndex));

                    newFragment.setArguments(args);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    // Replace whatever is in the fragment_container view with this fragment,
                    // and add the transaction to the back stack so the user can navigate back
                    transaction.replace(R.id.passenger_fragment_container, newFragment);
                    // The back-stack entry lets Back restore this fragment and its selections.
                    transaction.addToBackStack(null);

                    // Commit the transaction
                    transaction.commit();
                }

            });
            return view;
    }

}
