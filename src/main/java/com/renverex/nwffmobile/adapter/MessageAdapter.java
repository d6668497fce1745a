/*
 * Binds a list of MessageVo to chat rows. Each row uses one of two layouts, chosen by message
 * type, and recycled rows are reused through a Holder stored in the row's tag.
 */
package com.renverex.nwffmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.pages.contact.MessageVo;

import java.util.List;

/**
 * Chat rows: own messages (type 0) on the right, the agent's on the left. The list is kept by
 * reference, so its owner calls notifyDataSetChanged after changing it.
 */
public class MessageAdapter extends BaseAdapter {
	private List<MessageVo> mList;
	private Context context;

	/**
	 * Caches the two TextViews so a recycled row is bound without calling findViewById.
	 */
	static class Holder {
		TextView content;
		TextView time;
	}

	public MessageAdapter(Context context, List<MessageVo> data) {
		this.context = context;
		this.mList = data;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MessageVo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than 0 counts as the agent's, e.g. types 1 and 2 both give view type 1.
		// Together with the view type count of 2, this makes the list pass back as convertView
		// only rows of the same layout.
		return getItem(position).getType() == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageVo message = getItem(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(getItemViewType(position) == 0
					? R.layout.message_item_own : R.layout.message_item_agent, parent, false);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		} else {
			// Each inflated row had its Holder set as its tag above, so a recycled row always
			// carries one.
			holder = (Holder) convertView.getTag();
		}
		holder.content.setText(message.getContent());
		holder.time.setText(message.getTime());
		return convertView;
	}
}
