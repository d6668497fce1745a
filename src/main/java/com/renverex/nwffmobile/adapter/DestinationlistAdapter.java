/*
 * Supplies the rows of a destination list. Each row is a route_list_item layout whose
 * CheckedTextView shows one Destination's destinationName. The constructor keeps the given list by
 * reference and does not copy it, so the count and items always follow that list's current
 * contents.
 */
package com.renverex.nwffmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.api.gson.Destination;

import java.util.List;

public class DestinationlistAdapter extends BaseAdapter{
	
	private List<Destination> mList;
	
	private Context context;


    /**
     * Caches the row's text view so findViewById runs once per inflated row. getView stores the
     * holder as the row's tag and reads it back when a row is recycled.
     */
    static class Holder{
		CheckedTextView destinationName;
	}

	public DestinationlistAdapter(Context context, List<Destination> data) {
		this.context = context;
		this.mList = data;
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Destination getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		Destination result = getItem(position);
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.route_list_item, null);
			holder.destinationName = (CheckedTextView) convertView.findViewById(R.id.route_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Set on every call, for new and recycled rows alike, so a reused row never keeps the
		// previous destination's name.
		holder.destinationName.setText(result.destinationName);

		return convertView;
	}

}
