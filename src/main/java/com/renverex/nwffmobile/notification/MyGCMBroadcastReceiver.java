/*
 * Redirects GCM message handling to MyNotificationService instead of the default intent service,
 * logging the default class name it replaces.
 */
package com.renverex.nwffmobile.notification;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMBroadcastReceiver;

public class MyGCMBroadcastReceiver extends GCMBroadcastReceiver {
	public static final String TAG = MyGCMBroadcastReceiver.class
			.getSimpleName();

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		Log.d(TAG, "getGCMIntentServiceClassName="
				+ super.getGCMIntentServiceClassName(context));
		return MyNotificationService.class.getName();
	}

}
