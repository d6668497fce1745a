/*
 * Builds a fare estimate for one route by adding rows of passenger type, ferry class and passenger
 * count. Origin, destination and holiday come from the fragment arguments, or from saved state
 * after recreation. A background task then fetches the fare table and the passenger types for that
 * route. Three single-choice dialogs set indexes into the passenger list, the ferry class array
 * and a 1–99 count array. Each add looks up the matching fare row, multiplies it by the count,
 * appends a numbered history row and adds the result to the running sum. The remark line follows
 * the current selection until a row with a remark is added; from then on it stays fixed until
 * reset.
 */
package com.renverex.nwffmobile.pages.fare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.adapter.PatronAdapter;
import com.github.kevinsawicki.http.HttpRequest;
import com.renverex.nwffmobile.api.gson.AddFareResult;
import com.renverex.nwffmobile.api.gson.FareResult;
import com.renverex.nwffmobile.api.gson.PatronResult;
import com.renverex.nwffmobile.business.RouteCodes;

import java.util.ArrayList;
import java.util.List;

public class AddPassengerFragment extends Fragment {

    private LinearLayout mLayout;

    /**
     * Holds one inflated row per add; reset empties it.
     */
    private LinearLayout histroyLayout;

    /**
     * Inflater taken from the activity's system service; addHistoryView uses it to build each
     * history row.
     */
    private LayoutInflater inflater;

    private Button passenger;

    private Button addPassenger;

    private Button ferryClass;

    /**
     * Position in patronResultsList, which the adapter and the dialog both show.
     */
    private int passengerIndex = 0;

    /**
     * Position used both in the ferry class string array and in RouteCodes.travelClasses, so the
     * two lists must be in the same order.
     */
    private int ferryClassIndex = 0;

    /**
     * Position in amountArray; the passenger count is this index plus one.
     */
    private int passengerAmountIndex = 0;

    private PatronAdapter patronAdapter;

    private List<PatronResult> patronResultsList = new ArrayList<PatronResult>();

    private String origin;

    private String destination;

    private String holiday;

    /**
     * Null until the first successful fetch; updateRemark returns early while it is null.
     */
    private AddFareResult mAddFareResult;

    private TextView fareSumText;
    private TextView fareRemarks;

    /**
     * Resource id of the ferry class list, chosen from the origin in onCreateView.
     */
    private int ferryArrayId;

    /**
     * Running total of every row added since the last reset.
     */
    private double fareSum = 0;

    /**
     * Number of the last history row; it is pre-incremented on add, so rows are numbered from #1.
     */
    private int historyIndex = 0;

    private ScrollView scrollView;

    /**
     * Set when a row with a remark is added and cleared only by reset. While it is set,
     * updateRemark leaves the remark text unchanged.
     */
    private boolean isFareSumTextHighlighted;

    private int normalColor, highlightColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins after recreation; otherwise arguments must have been set, since their
        // values are read without a null check.
        if (savedInstanceState != null) {
            origin = savedInstanceState.getString("origin_key");
            destination = savedInstanceState.getString("destination_key");
            holiday = savedInstanceState.getString("holiday_key");
        } else {
            Bundle bundle = getArguments();
            origin = bundle.getString("origin_key");
            destination = bundle.getString("destination_key");
            holiday = bundle.getString("holiday_key");
        }
        this.inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the arguments, so onCreate can read either bundle.
        outState.putString("origin_key", origin);
        outState.putString("destination_key", destination);
        outState.putString("holiday_key", holiday);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_passenger, container, false);
        // The adapter wraps the same list object that onPostExecute later refills, so the dialog
        // shows the fetched passenger types.
        this.patronAdapter = new PatronAdapter(this.getActivity(), patronResultsList);

        final Button passengerAmount = (Button) view.findViewById(R.id.passenger_amount);
        this.scrollView = (ScrollView) view.findViewById(R.id.scroll);
        this.mLayout = (LinearLayout) view.findViewById(R.id.mLayout);

        this.normalColor = view.getResources().getColor(R.color.color_black);
        this.highlightColor = view.getResources().getColor(R.color.color_highlight);
        this.fareRemarks = (TextView) view.findViewById(R.id.txtFareRemarks);
        this.fareSumText = (TextView) view.findViewById(R.id.fare_sum);
        this.passenger = (Button) view.findViewById(R.id.passenger_select);
        this.ferryClass = (Button) view.findViewById(R.id.ferry_class_select);

        passenger.setText(getResources().getString(R.string.pax_default));
        passenger.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(AddPassengerFragment.this.getActivity())
                        .setSingleChoiceItems(patronAdapter, passengerIndex,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        passengerIndex = which;
                                        if (BaseApplication.isEnglish()) {
                                            passenger.setText(patronAdapter.getItem(passengerIndex).patronClassEng);
                                        } else {
                                            passenger.setText(patronAdapter.getItem(passengerIndex).patronClassChi);
                                        }
                                        dialog.dismiss();
                                        updateRemark();
                                    }

                                })
                        .setTitle(
                                AddPassengerFragment.this.getResources().getString(
                                        R.string.passenger_label)).show();

            }
        });

        // Only origin "CE" gets the full class list; every other origin uses the single list.
        // Origin must be non-null here.
        if (!origin.equals("CE")) {
            ferryArrayId = R.array.array_single_ferry_class_types;
        } else {
            ferryArrayId = R.array.array_ferry_class_types;
        }
        // Shows the entry at the current index, which is 0 when the view is first built.
        this.ferryClass.setText(getResources().getStringArray(ferryArrayId)[ferryClassIndex]);
        this.ferryClass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(AddPassengerFragment.this.getActivity())
                        .setSingleChoiceItems(ferryArrayId, ferryClassIndex,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ferryClassIndex = which;
                                        ferryClass.setText(getResources().getStringArray(
                                                ferryArrayId)[ferryClassIndex]);
                                        dialog.dismiss();
                                        updateRemark();
                                    }

                                })
                        .setTitle(
                                AddPassengerFragment.this.getResources().getString(
                                        R.string.ferry_class_label)).show();

            }
        });

        List<String> list = new ArrayList<String>();
        // 99 entries from "1" to "99"; index 2, for example, shows and counts 3 passengers.
        for (int i = 1; i < 100; ++i) {
            list.add(String.valueOf(i));
        }

        final String[] amountArray = new String[list.size()];
        list.toArray(amountArray);
        passengerAmount.setText(amountArray[passengerAmountIndex]);
        passengerAmount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AddPassengerFragment.this.getActivity())
                        .setSingleChoiceItems(amountArray, passengerAmountIndex,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        passengerAmountIndex = which;
                                        passengerAmount.setText(amountArray[passengerAmountIndex]);
                                        dialog.dismiss();
                                    }

                                })
                        .setTitle(
                                AddPassengerFragment.this.getResources().getString(
                                        R.string.passenger_number_label)).show();

            }
        });

        histroyLayout = (LinearLayout) view.findViewById(R.id.history_content);
        addPassenger = (Button) view.findViewById(R.id.add_passenger_type);
        addPassenger.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add button is enabled only after a successful fetch, so mAddFareResult is
                // set by then.
                FareResult fareRow = getFareRow(mAddFareResult.fareResults,
                        RouteCodes.travelClasses[ferryClassIndex],
                        patronResultsList.get(passengerIndex).patronResultClass);
                // A class and passenger type with no fare row adds nothing.
                if (fareRow == null) {
                    return;
                }
                // The count comes from the selected label, for example "3" times a fare of 25.5
                // gives 76.5.
                double result = Integer.valueOf(amountArray[passengerAmountIndex]).intValue()
                        * fareRow.fare;
                String fareRowText = "";
                if (BaseApplication.isEnglish()) {
                    if (fareRow.remarks_Eng != null && !fareRow.remarks_Eng.isEmpty()) {
                        fareRowText = fareRow.remarks_Eng;
                    }
                } else {
                    if (fareRow.remarks_Cht != null && !fareRow.remarks_Cht.isEmpty()) {
                        fareRowText = fareRow.remarks_Cht;
                    }
                }

                // A row that carries a remark turns the sum to the highlight colour and freezes
                // the remark text; that row's price is highlighted too.
                boolean hasRemark = fareRowText != null && !fareRowText.isEmpty();

                if (hasRemark) {
                    fareSumText.setTextColor(highlightColor);
                    isFareSumTextHighlighted = true;
                }

                fareSum += result;
                // The total is shown to one decimal, for example 76.5 plus 40.0 shows "116.5".
                fareSumText.setText(String.format("%.1f", fareSum));
                addHistoryView(++historyIndex, passenger.getText().toString(), ferryClass.getText()
                        .toString(), passengerAmount.getText().toString(),
                        String.format("%.1f", result), hasRemark);
                // Moves the scroll view so the new row is in view.
                scrollToBottom(scrollView, mLayout);
            }
        });

        view.findViewById(R.id.reset_passenger_type).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the highlight flag before updateRemark, so the remark can follow the
                // selection again.
                historyIndex = 0;
                fareSum = 0.0;
                histroyLayout.removeAllViews();
                fareSumText.setText("0.0");
                fareSumText.setTextColor(normalColor);
                isFareSumTextHighlighted = false;
                updateRemark();

            }
        });

        // A fetch starts every time the view is built, using the route this fragment holds.
        new FareResultlistTask().execute(origin, destination, holiday);

        return view;
    }

    /**
     * Shows the remark for the selected class and passenger type in the current language. It shows
     * an empty string when there is no matching row or no remark. The text changes only when it
     * differs and the sum is not highlighted. It does nothing before the first successful fetch.
     */
    private void updateRemark() {
        if (mAddFareResult != null) {
            FareResult fareRow = getFareRow(mAddFareResult.fareResults,
                    RouteCodes.travelClasses[ferryClassIndex],
                    patronResultsList.get(passengerIndex).patronResultClass);
            String fareRowText = "";
            if (fareRow != null) {
                if (BaseApplication.isEnglish()) {
                    if (fareRow.remarks_Eng != null && !fareRow.remarks_Eng.isEmpty()) {
                        fareRowText = fareRow.remarks_Eng;
                    }
                } else {
                    if (fareRow.remarks_Cht != null && !fareRow.remarks_Cht.isEmpty()) {
                        fareRowText = fareRow.remarks_Cht;
                    }
                }
            }

            if (!fareRemarks.getText().equals(fareRowText) && !isFareSumTextHighlighted) {
                fareRemarks.setText(fareRowText);
            }

        }
    }

    /**
     * Linear scan that returns the first row matching both the travel class and the patron class,
     * or null if none matches. The list must be non-null.
     */
    private FareResult getFareRow(List<FareResult> fareResultList, String travelClass,
            String patronClass) {
        FareResult fareResult = null;
        for (FareResult tempFareResult : fareResultList) {
            if (tempFareResult.travelClass.equals(travelClass)
                    && tempFareResult.patronClass.equals(patronClass)) {
                fareResult = tempFareResult;
                break;
            }
        }
        return fareResult;
    }

    /**
     * Builds one history row: an index label such as "#1", the three selection labels, and the
     * price prefixed with "HKD " in the highlight or normal colour.
     */
    private void addHistoryView(int index, String pType, String cType, String pQuantity,
            String sumPrice, boolean highlightSumPrice) {
        View item = inflater.inflate(R.layout.fare_history_item, null);
        ((TextView) item.findViewById(R.id.index)).setText("#" + index + "   ");
        ((TextView) item.findViewById(R.id.passenger_type)).setText(pType);
        ((TextView) item.findViewById(R.id.class_type)).setText(cType);
        ((TextView) item.findViewById(R.id.passenger_quantity)).setText(pQuantity);
        ((TextView) item.findViewById(R.id.fare_sumPrice)).setText("HKD " + sumPrice);
        ((TextView) item.findViewById(R.id.fare_sumPrice)).setTextColor(highlightSumPrice ? highlightColor
                : normalColor);

        histroyLayout.addView(item);
    }

    /**
     * Takes origin, destination and holiday, in that order, and returns the parsed fare data, or
     * null on failure.
     */
    private class FareResultlistTask extends AsyncTask<String, Void, AddFareResult> {

        @Override
        protected void onPreExecute() {
            // The button stays disabled while loading. It is enabled again only in onPostExecute
            // with a non-null result, so after a failed fetch it stays disabled.
            addPassenger.setEnabled(false);
            addPassenger.setText(R.string.msg_fares_data_updating);
            super.onPreExecute();
        }

        @Override
        protected AddFareResult doInBackground(String... params) {
            try {
                Gson gson = new Gson();
                // The query uses the three params in order, plus a fixed patron=1.
                HttpRequest request = HttpRequest.get("http://www.ferry.example/api/fare.php?&origin="
                        + params[0] + "&destination=" + params[1] + "&holiday=" + params[2]
                        + "&patron=1");
                Log.v("InterIsland", "http://www.ferry.example/api/fare.php?&origin=" + params[0]
                        + "&destination=" + params[1] + "&holiday=" + params[2] + "&patron=1");

                // A response that is not OK falls through to return null without a toast.
                if (request.ok()) {
                    String resString = request.body();
                    // onPostExecute keeps it on the UI thread, together with the patrons, for
                    // updateRemark and the add button.
                    return gson.fromJson(resString, AddFareResult.class);
                }

            } catch (RuntimeException e) {
                e.printStackTrace();
                // Toasts must be shown on the UI thread, and only RuntimeException is caught here.
                // getActivity() is null once the fragment is detached.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.msg_no_network, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(AddFareResult result) {
            if (result != null) {
                // Patrons refill the list the adapter holds, so passengerIndex and the dialog both
                // refer to these entries.
                mAddFareResult = result;
                patronResultsList.clear();
                patronResultsList.addAll(result.patronResults);
                addPassenger.setText(R.string.add_passenger_label);
                addPassenger.setEnabled(true);
                patronAdapter.notifyDataSetChanged();
            }
            // updateRemark also runs on failure; it returns early unless an earlier fetch
            // succeeded.
            super.onPostExecute(result);
            updateRemark();
            // Resets the sum colour after every fetch, whether or not it succeeded.
            fareSumText.setTextColor(normalColor);
        }

    }

    /**
     * Scrolls the given view so the bottom of its inner content is in view.
     */
    public static void scrollToBottom(final View scroll, final View inner) {

        Handler mHandler = new Handler(Looper.getMainLooper());
        // The scroll runs later on the main thread, so the row just added can count in the inner
        // view's measured height.
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // Scrolls to content height minus visible height. For example, 800 minus 600
                // scrolls to 200, while content shorter than the view gives a negative value that
                // is clamped to 0.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }

                scroll.scrollTo(0, offset);
            }
        });
    }

}
