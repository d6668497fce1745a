/*
 * Lists sailing notices in the same news_list_item layout as the news adapter, showing each
 * SailingResult's publish date and subject. The subject's content description gets the link string
 * appended for accessibility. Both text sizes start at text_size_normal and follow setIncrement,
 * which triggers a rebind.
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
import com.renverex.nwffmobile.api.gson.SailingResult;

import java.util.List;

public class SailinglistAdapter extends BaseAdapter {
	
	private List<SailingResult> mList;
	private float dateTextSize;
	private float contentTextSize;
	private Context context;

    static class Holder{
		TextView date;
		TextView content;
	}

	public SailinglistAdapter(Context context, List<SailingResult> data) {
		this.context = context;
		this.mList = data;
		initFontSize(this.context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SailingResult getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		SailingResult result = getItem(position);
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.news_list_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// publishDateTime and subject are turned into text with toString, so both must be non-null
		// for every item.
		holder.date.setText(result.publishDateTime.toString());
		holder.content.setText(result.subject.toString());
		// Rebuilt on each bind, so a recycled row announces the current subject and not the one it
		// showed before.
		holder.content.setContentDescription(result.subject.toString()
				+ context.getResources().getString(R.string.link));
		// Sizes are in pixels, matching getDimensionPixelSize in initFontSize. They are set every
		// time so size changes reach recycled rows.
		holder.date.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
		holder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);


		return convertView;
	}

	/**
	 * Adds the same delta to both sizes. For example, a 32 px size with an increment of 3 gives 35
	 * px after the rebind.
	 */
	public void setIncrement(float increment) {
		dateTextSize += increment;
		contentTextSize += increment;
		notifyDataSetChanged();
	}

	private void initFontSize(Context context) {
		dateTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
		contentTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
	}
}
