package com.obmemex.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.obmemex.android.notification.configuration.AppSettings;
import com.obmemex.android.notification.eventlistener.ReceiveNotificationListener;
import com.obmemex.android.notification.gcm.GCMIntentService;

/**
 * The push service. GCM intents (they carry an action) go to GCMIntentService; a plain start sets
 * the service up.
 */
public class NotificationService extends GCMIntentService {
	private static final String TAG = NotificationService.class.getName();
	private static final String CHANNEL_ID = "push";

	/**
	 * A plain start runs NotificationServiceSetting.init and then registerServiceSetting (so the
	 * hook's settings win), registers with GCM and loads the server's push settings in the
	 * background, saving them to NotificationServiceSetting.ini for the next init.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null) {
			return super.onStartCommand(intent, flags, startId);
		}
		NotificationServiceSetting.init(this);
		registerServiceSetting();
		registerPush();
		new Thread("push-settings") {
			@Override
			public void run() {
				NotificationServiceSetting.loadAppPushSettingFromServer();
				NotificationServiceSetting.saveServiceSetting(getFileStreamPath("NotificationServiceSetting.ini"));
			}
		}.start();
		return START_STICKY;
	}

	/** Hook for the app's settings (title, icon, starting class...). */
	protected void registerServiceSetting() {
	}

	private void registerPush() {
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			if (TextUtils.isEmpty(GCMRegistrar.getRegistrationId(this))) {
				String senderId = NotificationServiceSetting.getSenderId();
				GCMRegistrar.register(this, TextUtils.isEmpty(senderId) ? AppSettings.getSenderID() : senderId);
			}
		} catch (Exception e) {
			Log.e(TAG, "GCM registration: " + e);
		}
	}

	/**
	 * Posts message in the status bar under its notificationBarID, opening the starting class with
	 * "viewNotification"=true and "message" as the dialog's View button does; n is the number
	 * shown when isDisplayNum(). Then calls the received-notification listener, if set.
	 */
	public static void addNotify(Context context, NotificationMessage message, int n) {
		int id = message.getNotificationBarID();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, NotificationServiceSetting.getContentTitle(),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, NotificationServiceSetting.getStartingClass(context.getApplicationContext()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("viewNotification", true);
		intent.putExtra("message", message);
		builder.setSmallIcon(NotificationServiceSetting.getIcon())
				.setTicker(NotificationServiceSetting.getTickerText())
				.setContentTitle(NotificationServiceSetting.getContentTitle())
				.setContentText(message.getContent())
				.setAutoCancel(NotificationServiceSetting.isFlagAutoClear())
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		if (NotificationServiceSetting.isDisplayNum()) {
			builder.setNumber(n);
		}
		nm.notify(id, builder.build());
		ReceiveNotificationListener listener = NotificationServiceSetting.getReceivedNotificationListener();
		if (listener != null) {
			listener.OnReceivedNotification(message);
		}
	}
}
