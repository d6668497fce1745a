package com.renverex.nwffmobile.notification;

import com.obmemex.android.notification.NotificationService;
import com.obmemex.android.notification.NotificationServiceSetting;
import com.renverex.nwffmobile.R;

public class MyNotificationService extends NotificationService {
	public static final String TAG = MyNotificationService.class
			.getSimpleName();

	/**
	 * Called by the NotificationService base class. The pull interval set below is 1000 * 60 = 60
	 * 000 ms, one pull per minute.
	 */
	@Override
	protected void registerServiceSetting() {
		// Set the title from resource
		NotificationServiceSetting
				.setContentTitle(getResources().getString(R.string.app_name));
		// Register the starting activity, which redirects the user
		// programmatically to the right activity
		NotificationServiceSetting.registerStartingClass(RedirectActivity.class);
		// Set the icon to be shown
		NotificationServiceSetting.setIcon(R.drawable.ic_notification);
		// Set the number of unread messages shown in notification bar
		NotificationServiceSetting.setNumOfNotice(3);
		// Set the number of messages to be shown when notification bar is being
		// pulled
		NotificationServiceSetting.setShowDialogNum(3);
		// Set whether you want to show number of unread message
		NotificationServiceSetting.setDisplayNum(false);
		// Set the time interval ( in ms ) to pull message from push platform
		NotificationServiceSetting.setTimeInterval(1000 * 60);

		// Unread count shown in the bar is 3, and so is the number of messages listed when the bar
		// is pulled.
		NotificationServiceSetting.setFlagAutoClear(true);

	}
}
