/*
 * Lists locations and facilities as rows of an icon beside a title, both taken from a
 * LocationResult. The title starts at the text_size_big dimension, and only the title's size
 * changes with setIncrement. The icon's size is left to the layout.
 */
package com.renverex.nwffmobile.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.api.gson.LocationResult;

import java.util.List;

public class LocationAndFacilitesAdapter extends BaseAdapter{
	
	private List<LocationResult> mList;
	private float textSize;
	
	private Context context;

    static class Holder{
		TextView title;
		ImageView icon;
	}

	public LocationAndFacilitesAdapter(Context context, List<LocationResult> data) {
		this.context = context;
		this.mList = data;
		initFontSize(this.context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public LocationResult getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		LocationResult result = getItem(position);
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.location_facilities_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.text_facility);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_facility);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title.setText(result.getTitleLocation());
		// getIconLocation supplies a drawable resource id. Setting it on every bind replaces
		// whatever icon a recycled row showed before.
		holder.icon.setImageResource(result.getIconLocation());
		// Reapplied on each bind, in raw pixels, so recycled rows follow the current size.
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		return convertView;
	}

	/**
	 * Adds a pixel delta to the single title size and rebinds visible rows. For example, 40 px
	 * plus 2 gives 42 px on the next getView.
	 */
	public void setIncrement(float increment) {
		textSize += increment;
		notifyDataSetChanged();
	}

	private void initFontSize(Context context) {
		textSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_big);
	}
}
