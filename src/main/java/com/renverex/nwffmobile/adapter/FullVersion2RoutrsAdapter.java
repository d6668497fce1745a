/*
 * Lists port names with arrival times, one String[] per row, with the port name at index 0 and the
 * time at index 1. Rows are inflated once and then recycled through Holder. Each bind also applies
 * the current text sizes. These start at the text_size_normal dimension and change through
 * setIncrement, which then redraws the list.
 */
package com.renverex.nwffmobile.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renverex.nwffmobile.R;

import java.util.List;

public class FullVersion2RoutrsAdapter extends BaseAdapter {

	private List<String[]> mList;
	private float portNameTextSize;
	private float arrTimeTextSize;
	private Context context;

    static class Holder{
		TextView portName;
		TextView arrTime;
	}

	public FullVersion2RoutrsAdapter(Context context, List<String[]> time) {
		this.context = context;
		this.mList = time;
		initFontSize(this.context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String[] getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		String[] result = getItem(position);
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.full_version_two_routes_item, null);
			holder.portName = (TextView) convertView.findViewById(R.id.port_name);
			holder.arrTime = (TextView) convertView.findViewById(R.id.arr_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// An empty time is replaced by the non_stop string and written back into the caller's
		// array, so later binds of this row find it already filled. Each array needs at least two
		// elements.
		if (result[1].equals("")) {
			result[1] = context.getResources().getString(R.string.non_stop);
		}
		holder.portName.setText(result[0]);
		holder.arrTime.setText(result[1]);
		// Sizes are in raw pixels because they come from getDimensionPixelSize. They are reapplied
		// here so recycled rows pick up any size change.
		holder.portName.setTextSize(TypedValue.COMPLEX_UNIT_PX, portNameTextSize);
		holder.arrTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, arrTimeTextSize);

		return convertView;
	}

	/**
	 * Adds the same pixel delta to both sizes, with no bounds. For example, a 30 px size with
	 * increment -4 becomes 26 px. notifyDataSetChanged makes visible rows rebind with the new
	 * sizes.
	 */
	public void setIncrement( float increment) {
		portNameTextSize += increment;
		arrTimeTextSize += increment;
		notifyDataSetChanged();
	}

	private void initFontSize(Context context) {
		portNameTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
		arrTimeTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
	}

}
