/*
 * Feeds a list of TourisResulet items into a list view, with one row per item showing its title
 * and its icon as a background. The constructor reads a base text size in pixels. setIncrement
 * changes that size and redraws, and getView applies the current size to each row it binds.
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
import com.renverex.nwffmobile.api.gson.TourisResulet;

import java.util.List;

public class TouristAttractionAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<TourisResulet> mList;
	private Context context;
	/**
	 * Raw pixels shared by all rows; it starts at text_size_big and adds up each setIncrement
	 * delta.
	 */
	private float textSize;

	public TouristAttractionAdapter(Context context, List<TourisResulet> data) {
		this.context = context;
		this.mList = data;
		initFontSize(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TourisResulet getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TourisResulet attraction = getItem(position);
		Holder holder;
		// A new row is inflated and its views are looked up once, then cached in a Holder stored
		// as the tag; recycled rows skip the lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.touris_list_item, null);

			holder.title = (TextView) convertView
					.findViewById(R.id.tourist_attraction_title);

			holder.icon = (ImageView) convertView.findViewById(R.id.tourist_attraction_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title.setText(attraction.getTitle());
		holder.icon.setBackgroundResource(attraction.getIcon());
		holder.title.setContentDescription(attraction.getContentDescription());
		// The unit is PX because textSize already holds pixels.
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return convertView;
	}
	
	/**
	 * For example, a size of 40 followed by setIncrement(4) gives 44, and every row is redrawn at
	 * 44.
	 */
	public void setIncrement(float increment){
		textSize += increment;
		this.notifyDataSetChanged();
	}
	private void initFontSize(Context context) {
		textSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_big);
	}
	
	static class Holder {
		ImageView icon;
		TextView title;
	}
}
