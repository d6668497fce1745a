/*
 * Starts MyNotificationService whenever any broadcast reaches this receiver, and offers static
 * start and stop helpers. All of them share one lazily created Intent aimed at that service.
 */
package com.renverex.nwffmobile.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBroadcastReceiver extends BroadcastReceiver {
	public static final String TAG = MyBroadcastReceiver.class.getName();
	private static Intent service;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		startService(context);
	}

	/**
	 * Synchronized so that concurrent first calls create only one Intent; it keeps the context
	 * passed by whichever call came first.
	 */
	private static synchronized Intent getServiceIntent(Context context) {
		if (service == null)
			service = new Intent(context, MyNotificationService.class);
		return service;
	}

	public static void startService(Context context) {
		Log.d(TAG, "startService");
		context.startService(getServiceIntent(context));
	}

	public static void stopService(Context context) {
		Log.d(TAG, "stopService");
		context.stopService(getServiceIntent(context));
	}
}
