/*
 * Supplies patron classes as single-line rows, reusing the route_list_item layout and its
 * route_name CheckedTextView. Each row shows the English or Chinese class name.
 * BaseApplication.isEnglish chooses between them on every bind, so a language switch appears once
 * the list rebinds.
 */
package com.renverex.nwffmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.api.gson.PatronResult;

import java.util.List;

public class PatronAdapter extends BaseAdapter{
	
	private List<PatronResult> mList;
	
	private Context context;


    static class Holder{
		CheckedTextView patronClass;
	}

	public PatronAdapter(Context context, List<PatronResult> data) {
		this.context = context;
		this.mList = data;
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PatronResult getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		PatronResult result = getItem(position);
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.route_list_item, null);
			holder.patronClass = (CheckedTextView) convertView.findViewById(R.id.route_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Checked on each bind rather than cached. Both branches set the text, so a recycled row
		// never keeps a name in the other language.
		if (BaseApplication.isEnglish()) {
			holder.patronClass.setText(result.patronClassEng);
		}else {
			holder.patronClass.setText(result.patronClassChi);
		}


		return convertView;
	}

}
