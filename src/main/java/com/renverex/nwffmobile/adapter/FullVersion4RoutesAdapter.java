/*
 * Binds rows of a four-route timetable. Each FullVersion4RoutesResult.Time fills four text columns
 * from its data array and three arrow images between them. One boolean per row decides whether all
 * three arrows point left or right. Text sizes are held in four fields that start at
 * text_size_normal and are shifted together by setIncrement. getView applies them on every bind,
 * so resizing reaches rows created earlier.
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
import com.renverex.nwffmobile.api.gson.FullVersion4RoutesResult;

import java.util.List;

public class FullVersion4RoutesAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied; changes to it show up after notifyDataSetChanged.
	 */
	private List<FullVersion4RoutesResult.Time> mResult;
	private float routePCTextSize;
	private float routeMWTextSize;
	private float routeCMWTextSize;
	private float routeCCTextSize;
	
	private Context context;

    /**
     * View lookups for one inflated row, kept in the row's tag so recycled rows skip findViewById.
     */
    static class Holder{
		TextView routePC;
		ImageView direction1;
		TextView routeMW;
		ImageView direction2;
		TextView routeCMW;
		ImageView direction3;
		TextView routeCC;
	}

	public FullVersion4RoutesAdapter(Context context, List<FullVersion4RoutesResult.Time> time) {
		this.context = context;
		this.mResult = time;
		initFontSize(this.context);
	}
	
	@Override
	public int getCount() {
		return mResult.size();
	}

	@Override
	public FullVersion4RoutesResult.Time getItem(int position) {
		return mResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		FullVersion4RoutesResult.Time item = getItem(position);
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.full_version_four_routes_item, null);
			holder.routePC = (TextView) convertView.findViewById(R.id.route_pc);
			holder.direction1 = (ImageView) convertView.findViewById(R.id.direction1);
			holder.routeMW = (TextView) convertView.findViewById(R.id.route_mw);
			holder.direction2 = (ImageView) convertView.findViewById(R.id.direction2);
			holder.routeCMW = (TextView) convertView.findViewById(R.id.route_cmw);
			holder.direction3 = (ImageView) convertView.findViewById(R.id.direction3);
			holder.routeCC = (TextView) convertView.findViewById(R.id.route_cc);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// item.data must have at least four entries, read in the fixed order of the four columns.
		holder.routePC.setText(item.data[0]);
		holder.routeMW.setText(item.data[1]);
		holder.routeCMW.setText(item.data[2]);
		holder.routeCC.setText(item.data[3]);
		// Both branches set all three images, so a recycled row never keeps arrows from another
		// item. true gives left arrows, false gives right arrows.
		if (item.direction) {
			holder.direction1.setImageResource(R.drawable.ic_direction_left);
			holder.direction2.setImageResource(R.drawable.ic_direction_left);
			holder.direction3.setImageResource(R.drawable.ic_direction_left);
		}else {
			holder.direction1.setImageResource(R.drawable.ic_direction_right);
			holder.direction2.setImageResource(R.drawable.ic_direction_right);
			holder.direction3.setImageResource(R.drawable.ic_direction_right);
		}
		// Applied on every bind rather than at inflation, because setIncrement can change the
		// sizes after rows already exist.
		holder.routePC.setTextSize(TypedValue.COMPLEX_UNIT_PX, routePCTextSize);
		holder.routeMW.setTextSize(TypedValue.COMPLEX_UNIT_PX, routeMWTextSize);
		holder.routeCMW.setTextSize(TypedValue.COMPLEX_UNIT_PX, routeCMWTextSize);
		holder.routeCC.setTextSize(TypedValue.COMPLEX_UNIT_PX, routeCCTextSize);

		return convertView;
	}

	/**
	 * Shifts all four sizes by the same pixel amount, keeping them equal, then rebinds visible
	 * rows. No lower or upper bound is applied, so repeated negative increments keep shrinking the
	 * text.
	 */
	public void setIncrement(float increment) {
		routePCTextSize += increment;
		routeMWTextSize += increment;
		routeCMWTextSize += increment;
		routeCCTextSize += increment;
		notifyDataSetChanged();
	}

	/**
	 * getDimensionPixelSize rounds the dimension to whole pixels, which is why the sizes are later
	 * applied with COMPLEX_UNIT_PX.
	 */
	private void initFontSize(Context context) {
		routePCTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
		routeMWTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
		routeCMWTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
		routeCCTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
	}
	
}
