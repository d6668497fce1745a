/*
 * Fills a news list in which each row shows a NewsResult's date and title, both converted to
 * strings with toString. The title's content description gets the link string appended, so
 * accessibility services announce it as a link. The two text sizes start at text_size_normal and
 * change together through setIncrement, which redraws the list.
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
import com.renverex.nwffmobile.api.gson.NewsResult;

import java.util.List;

public class NewslistAdapter extends BaseAdapter {
	
	private List<NewsResult> mList;
	private float dateTextSize;
	private float contentTextSize;
	private Context context;

    static class Holder{
		TextView date;
		TextView content;
	}

	public NewslistAdapter(Context context, List<NewsResult> data) {
		this.context = context;
		this.mList = data;
		initFontSize(this.context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NewsResult getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		NewsResult result = getItem(position);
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
		// newsDate and newsTitle must be non-null here, since toString is called on them directly.
		holder.date.setText(result.newsDate.toString());
		holder.content.setText(result.newsTitle.toString());
		// Text and description are both set on every bind, so a recycled row's accessibility text
		// always matches what it shows.
		holder.content.setContentDescription(result.newsTitle.toString()
				+ context.getResources().getString(R.string.link));
		holder.date.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
		holder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);


		return convertView;
	}

	/**
	 * Moves both sizes by the same pixel amount, with no limit. notifyDataSetChanged then makes
	 * getView apply the new sizes to visible rows.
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
