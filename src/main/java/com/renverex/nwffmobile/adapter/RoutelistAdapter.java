/*
 * Lists routes by origin name, one RouteResult per row, in the route_list_item layout also used by
 * the destination and patron adapters. The list reference given to the constructor backs every
 * count and lookup. Rows are recycled through Holder, so each bind only updates the text.
 */
package com.renverex.nwffmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.api.gson.RouteResult;

import java.util.List;

public class RoutelistAdapter extends BaseAdapter{
	
	private List<RouteResult> mList;
	
	private Context context;


    static class Holder{
		CheckedTextView originName;
	}

	public RoutelistAdapter(Context context, List<RouteResult> data) {
		this.context = context;
		this.mList = data;
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RouteResult getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		RouteResult result = getItem(position);
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.route_list_item, null);
			holder.originName = (CheckedTextView) convertView.findViewById(R.id.route_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only the origin name is shown. The text is overwritten on every bind so a recycled row
		// shows the right route.
		holder.originName.setText(result.originName);

		return convertView;
	}

}
