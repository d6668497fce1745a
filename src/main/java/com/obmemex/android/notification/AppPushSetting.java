/*
 * Stores the push-notification preferences as one serializable object: notification text and icon,
 * dialog button labels, notice counts, the app's package name and token, listener callbacks, and
 * two nested groups for watchdog timing and GCM sender data. Almost every field is a plain
 * property with no validation. Two places fill in values on demand: getStartingClass(Context)
 * resolves the launcher activity, and the watchdog and GCM getters create their nested object on
 * first access. Text fields start with English defaults, while listener and class fields start as
 * null.
 */
package com.obmemex.android.notification;

import android.content.Context;

import com.obmemex.android.notification.eventlistener.NotificationDialogOnCancelButtonClickListener;
import com.obmemex.android.notification.eventlistener.NotificationDialogOnViewButtonClickListener;
import com.obmemex.android.notification.eventlistener.ReceiveNotificationListener;
import com.obmemex.java.serialization.annotation.JsonIgnore;

import java.io.Serializable;

public final class AppPushSetting implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization read instances written by earlier builds as
	 * long as the field changes stay compatible; changing the number makes older serialized data
	 * unreadable.
	 */
	private static final long serialVersionUID = 133514969700639928L;
	private static String TAG = AppPushSetting.class.getName(); 
	
	private boolean flagAutoClear = true;
	/**
	 * Ticker, title and both button labels start with English text, so a caller only sets the ones
	 * that differ; every setter stores its argument as given, null included.
	 */
	@JsonIgnore
	private String tickerText = "Notification";
	/**
	 * Stays 0 until setIcon is called, and 0 is not a valid Android resource ID, so showing a real
	 * drawable needs an explicit setIcon.
	 */
	private int icon;
	private boolean displayNum = false;
	/**
	 * Null until setStartingClass is called or getStartingClass(Context) resolves the launcher
	 * activity.
	 */
	private Class<?> startingClass;
	private Class<?> serviceClass;
	private String appPackageName;
	private String appToken;
	@JsonIgnore
	private String contentTitle = "Notification";
	@JsonIgnore
	private String viewBtnText = "View";
	@JsonIgnore
	private String cancelBtnText = "Cancel";
	private int numOfNotice = 1;
	private int showDialogNum = -1;
	/**
	 * The listener fields and remoteViewClass default to null and their getters return them
	 * unchanged, so any caller must check for null before invoking one.
	 */
	@JsonIgnore
	private ReceiveNotificationListener receivedNotificationListener = null;
	@JsonIgnore
	private ReceiveNotificationListener receivedLastNotificationListener = null;
	@JsonIgnore
	private NotificationDialogOnViewButtonClickListener notificationDialogOnViewButtonClickListener = null;
	@JsonIgnore
	private NotificationDialogOnCancelButtonClickListener notificationDialogOnCancelButtonClickListener = null;
	@JsonIgnore
	private Class<?> remoteViewClass = null;

	/**
	 * No setter exists for either group; the getters create them on first use, so changes are made
	 * by mutating the object a getter returns.
	 */
	private WatchdogSetting watchdogSetting;
	private GcmSetting gcmSetting;

	public String getTickerText() {
		return tickerText;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isDisplayNum() {
		return displayNum;
	}

	public void setDisplayNum(boolean displayNum) {
		this.displayNum = displayNum;
	}

	/**
	 * May return null; the Context overload below fills the field in when it is empty.
	 */
	public Class<?> getStartingClass() {
		return startingClass;
	}

	/**
	 * If no starting class is set, this resolves the app's launcher activity from its launch
	 * intent, by its fully qualified class name. The result is stored, so the lookup runs only once.
	 */
	public Class<?> getStartingClass(Context context) {
		// An explicit setStartingClass always wins, because the package manager is queried only
		// while the field is null.
		if (startingClass == null) {
			Class<?> launcherClass = null;
			String appClassName = context.getPackageManager()
							.getLaunchIntentForPackage(context.getPackageName())
							.getComponent().getClassName();
			// On ClassNotFoundException the trace is printed and startingClass stays null, so this
			// call returns null and the next call repeats the lookup.
			try {
				launcherClass = Class.forName(appClassName);
				setStartingClass(launcherClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return startingClass;
	}

	public void setStartingClass(Class<?> startingClass) {
		this.startingClass = startingClass;
	}

	public Class<?> getServiceClass() {
		return serviceClass;
	}

	public void setServiceClass(Class<?> serviceClass) {
		this.serviceClass = serviceClass;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getViewBtnText() {
		return viewBtnText;
	}

	public void setViewBtnText(String viewBtnText) {
		this.viewBtnText = viewBtnText;
	}

	public String getCancelBtnText() {
		return cancelBtnText;
	}

	public void setCancelBtnText(String cancelBtnText) {
		this.cancelBtnText = cancelBtnText;
	}

	public int getNumOfNotice() {
		return numOfNotice;
	}

	public void setNumOfNotice(int numOfNotice) {
		this.numOfNotice = numOfNotice;
	}

	public int getShowDialogNum() {
		return showDialogNum;
	}

	public void setShowDialogNum(int showDialogNum) {
		this.showDialogNum = showDialogNum;
	}

	public ReceiveNotificationListener getReceivedNotificationListener() {
		return receivedNotificationListener;
	}

	public void setReceivedNotificationListener(
			ReceiveNotificationListener receivedNotificationListener) {
		this.receivedNotificationListener = receivedNotificationListener;
	}

	public ReceiveNotificationListener getReceivedLastNotificationListener() {
		return receivedLastNotificationListener;
	}

	public void setReceivedLastNotificationListener(
			ReceiveNotificationListener receivedLastNotificationListener) {
		this.receivedLastNotificationListener = receivedLastNotificationListener;
	}

	public Class<?> getRemoteViewClass() {
		return remoteViewClass;
	}

	public void setRemoteViewClass(Class<?> remoteViewClass) {
		this.remoteViewClass = remoteViewClass;
	}

	public boolean isFlagAutoClear() {
		return flagAutoClear;
	}

	public void setFlagAutoClear(boolean flagAutoClear) {
		this.flagAutoClear = flagAutoClear;
	}

	/**
	 * Never returns null: the first call creates a WatchdogSetting with its defaults, and later
	 * calls return that same instance, so edits to it persist.
	 */
	public WatchdogSetting getWatchdogSetting() {
		if (watchdogSetting == null) {
			watchdogSetting = new WatchdogSetting();
		}
		return watchdogSetting;
	}

	/**
	 * Same lazy creation as the watchdog getter; the returned GcmSetting starts with null sender
	 * fields and support off.
	 */
	public GcmSetting getGcmSetting() {
		if (gcmSetting == null) {
			gcmSetting = new GcmSetting();
		}
		return gcmSetting;
	}

	public NotificationDialogOnViewButtonClickListener getNotificationDialogOnViewButtonClickListener() {
		return notificationDialogOnViewButtonClickListener;
	}

	public void setNotificationDialogOnViewButtonClickListener(
			NotificationDialogOnViewButtonClickListener notificationDialogOnViewButtonClickListener) {
		this.notificationDialogOnViewButtonClickListener = notificationDialogOnViewButtonClickListener;
	}

	public NotificationDialogOnCancelButtonClickListener getNotificationDialogOnCancelButtonClickListener() {
		return notificationDialogOnCancelButtonClickListener;
	}

	public void setNotificationDialogOnCancelButtonClickListener(
			NotificationDialogOnCancelButtonClickListener notificationDialogOnCancelButtonClickListener) {
		this.notificationDialogOnCancelButtonClickListener = notificationDialogOnCancelButtonClickListener;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	/**
	 * Groups the watchdog's interval in milliseconds and its on/off switch; setTimeInterval has no
	 * bound check, so zero or negative values are stored as given.
	 */
	public static final class WatchdogSetting implements Serializable{
		private int timeInterval = 60000;    //default 1min
		/**
		 * The watchdog starts switched on.
		 */
		private boolean watchdogOnOff = true;
		
		public int getTimeInterval() {
			return timeInterval;
		}
		public void setTimeInterval(int timeInterval) {
			this.timeInterval = timeInterval;
		}
		public boolean isWatchdogOnOff() {
			return watchdogOnOff;
		}
		public void setWatchdogOnOff(boolean watchdogOnOff) {
			this.watchdogOnOff = watchdogOnOff;
		}
	}

	/**
	 * The sender ID and name start null and support stays off until setGCMSupport(true); nothing
	 * here requires a sender ID to be present when support is turned on.
	 */
	public static final class GcmSetting implements Serializable{
		private String senderId;
		private String senderName;
		private boolean isGCMSupport = false;
		
		public String getSenderId() {
			return senderId;
		}
		public void setSenderId(String senderId) {
			this.senderId = senderId;
		}
		public String getSenderName() {
			return senderName;
		}
		public void setSenderName(String senderName) {
			this.senderName = senderName;
		}
		public boolean isGCMSupport() {
			return isGCMSupport;
		}
		public void setGCMSupport(boolean isGCMSupport) {
			this.isGCMSupport = isGCMSupport;
		}
	}
}
