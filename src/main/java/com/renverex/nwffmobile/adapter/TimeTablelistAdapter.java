/*
 * Binds timetable rows from TimeTableResult items. Each row shows the first five characters of the
 * scheduled time, the vessel, and a clock icon when nextShip is non-empty. Rows are inflated once
 * and recycled through Holder, so every bind sets all three views. The time and vessel text sizes
 * start at text_size_normal and move together through setIncrement.
 */
package com.renverex.nwffmobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.api.gson.TimeTableResult;

import java.util.List;

public class TimeTablelistAdapter extends BaseAdapter{

	private List<TimeTableResult> mList;
	private float setoutTimeTextSize;
	private float vesselTextSize;
	private Context context;

    static class Holder{
		TextView setoutTime;
		TextView vessel;
		ImageView iconClock;
	}

	public TimeTablelistAdapter(Context context, List<TimeTableResult> data) {
		this.context = context;
		this.mList = data;
		initFontSize(this.context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TimeTableResult getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		TimeTableResult result = getItem(position);
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.part_version_list_item, null);
			holder.setoutTime = (TextView) convertView.findViewById(R.id.route_time);
			holder.vessel = (TextView) convertView.findViewById(R.id.vessel_type);
			holder.iconClock = (ImageView) convertView.findViewById(R.id.first_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// schedule.time must have at least five characters, or substring throws. For example,
		// "09:15:00" becomes "09:15".
		holder.setoutTime.setText(result.schedule.time.substring(0, 5));
		holder.vessel.setText(result.vessel);
		// TextUtils.isEmpty treats null and "" alike, so either one leaves the row without a
		// clock.
		if (!TextUtils.isEmpty(result.nextShip)) {
			holder.iconClock.setImageResource(R.drawable.ic_clock);
		}else {
			// Resource id 0 clears the image, which stops a recycled row from keeping another
			// item's clock.
			holder.iconClock.setImageResource(0);
		}
		// Applied on each bind, in raw pixels, so the current sizes reach recycled rows too.
		holder.setoutTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, setoutTimeTextSize);
		holder.vessel.setTextSize(TypedValue.COMPLEX_UNIT_PX, vesselTextSize);

		return convertView;
	}

	/**
	 * Changes both sizes by the same pixel delta and redraws. Nothing keeps the result positive.
	 */
	public void setIncrement(float increment) {
		setoutTimeTextSize += increment;
		vesselTextSize += increment;
		notifyDataSetChanged();
	}

	private void initFontSize(Context context) {
		setoutTimeTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
		vesselTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
	}
}
