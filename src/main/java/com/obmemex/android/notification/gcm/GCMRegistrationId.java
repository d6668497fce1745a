package com.obmemex.android.notification.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.obmemex.android.notification.NotificationServiceSetting;
import com.obmemex.android.notification.configuration.AppSettings;

public class GCMRegistrationId {
	final static String SENDER_ID_DEFAULT = AppSettings.getSenderID();
	final static String SENDER_ID = NotificationServiceSetting.getSenderId();
	final static String TAG = GCMRegistrar.class.getName();

	/**
	 * Get the GCM Push registration ID
	 * 
	 * @param context
	 *            - the context
	 * @return the registration ID of your application, if the application is
	 *         not registered, return the ID will be "". Returns null on error.
	 */
	public static String getRegistrationId(Context context) {
		String registrationId = "";
		try {
			// Check device
			GCMRegistrar.checkDevice(context);
			// Check application manifest
			GCMRegistrar.checkManifest(context);
			// Check google account
			checkGoogleAccount(context);

			if (context == null) {
				Log.e(TAG, "Context is null.");
			} else {
				registrationId = GCMRegistrar.getRegistrationId(context);
				if (registrationId.equals("")) {
					Log
							.i(TAG,
									"Send a request to google GCM server for register registration ID");
					if (SENDER_ID == null || SENDER_ID.trim().equals("")) {
						GCMRegistrar.register(context, SENDER_ID_DEFAULT);
					} else {
						GCMRegistrar.register(context, SENDER_ID);
					}
					registrationId = GCMRegistrar.getRegistrationId(context);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Get registration ID error. " + e);
			return null;
		}
		return registrationId;
	}

	/**
	 * Check is has google account if the API level is from 8 to 14.
	 * 
	 * @param context
	 */
	public static void checkGoogleAccount(Context context) {
		// Check is has google account if the API level is from 8 to 14
		int sdkInt = Build.VERSION.SDK_INT;
		if (Build.VERSION_CODES.FROYO <= sdkInt && sdkInt < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			boolean isGoogleAccount = isHasGoogleAccount(context);
			if (!isGoogleAccount) {
				Log.e(TAG, "Get the google account fail!");
				throw new RuntimeException("Get the google account fail!");
			}
		}
	}

	private static boolean isHasGoogleAccount(Context context) {
		Account[] accArray = AccountManager.get(context).getAccountsByType(
				"com.google");
		// At least one Google account is required
		return accArray.length >= 1;
	}
}
