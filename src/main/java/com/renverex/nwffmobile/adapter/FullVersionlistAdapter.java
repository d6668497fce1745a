/*
 * Shows times in one or two columns, one String[] per row. A two-element array fills a normal
 * column and a holiday column. Any other length shows only its first element and hides the holiday
 * column. Rows are recycled through Holder, and both column text sizes follow the pixel sizes that
 * setIncrement adjusts.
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

public class FullVersionlistAdapter extends BaseAdapter{

	private List<String[]> mList;
	private float normalTimeTextSize;
	private float holidayTimeTextSize;
	private Context context;

    static class Holder{
		TextView normalTime;
		TextView holidayTime;
	}

	public FullVersionlistAdapter(Context context, List<String[]> time) {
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
			convertView = inflater.inflate(R.layout.full_version_list_item, null);
			holder.normalTime = (TextView) convertView.findViewById(R.id.non_holiday_time);
			holder.holidayTime = (TextView) convertView.findViewById(R.id.holiday_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// For example, {"07:30", "08:00"} fills both columns, while {"07:30"} leaves the holiday
		// column GONE. An array longer than two also takes the else branch.
		if (result.length == 2) {
			holder.normalTime.setText(result[0]);
			holder.holidayTime.setText(result[1]);
			// a recycled row may have had the holiday column hidden
			holder.holidayTime.setVisibility(View.VISIBLE);
		}else {
			// The holiday text left from an earlier bind is only hidden, not cleared.
			holder.normalTime.setText(result[0]);
			holder.holidayTime.setVisibility(View.GONE);
		}
		// Both sizes are set even when the holiday column is hidden, so the column is already the
		// right size if a later bind shows it again.
		holder.normalTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTimeTextSize);
		holder.holidayTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, holidayTimeTextSize);

		return convertView;
	}

	/**
	 * Changes both column sizes by the same pixel delta and redraws. Negative values shrink the
	 * text, and nothing stops it from reaching zero or below.
	 */
	public void setIncrement(float increment) {
		normalTimeTextSize += increment;
		holidayTimeTextSize += increment;
		notifyDataSetChanged();
	}

	private void initFontSize(Context context) {
		normalTimeTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
		holidayTimeTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.text_size_normal);
	}

}
