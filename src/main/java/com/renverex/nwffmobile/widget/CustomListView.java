/*
 * A ListView subclass that only passes the layout constructor through and adds no behaviour of its
 * own.
 */
package com.renverex.nwffmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat message list.
 */
public class CustomListView extends ListView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
