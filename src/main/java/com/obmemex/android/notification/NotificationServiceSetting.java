/*
 * A static facade over one shared AppPushSetting instance, which every getter and setter reads or
 * writes. init loads saved settings from a file in the app's files directory, records the launcher
 * activity as the starting class, derives the app token from the package name, probes GCM support
 * and initializes the device info. Both server reads append that token as a query parameter to the
 * push server URL chosen by AppSettings. loadAppPushSettingFromServer loads the server JSON into
 * the shared instance, while getServerServiceSetting returns a separate deserialized object, and
 * saveServiceSetting writes the shared instance to a file.
 */
package com.obmemex.android.notification;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.obmemex.android.device.DeviceInfo;
import com.obmemex.android.notification.configuration.AppSettings;
import com.obmemex.android.notification.eventlistener.NotificationDialogOnCancelButtonClickListener;
import com.obmemex.android.notification.eventlistener.NotificationDialogOnViewButtonClickListener;
import com.obmemex.android.notification.eventlistener.ReceiveNotificationListener;
import com.obmemex.android.notification.gcm.GCMRegistrationHelper;
import com.obmemex.java.http.HttpRequest;
import com.obmemex.java.secure.CommonEncryption;
import com.obmemex.java.serialization.Serializer;

import java.io.File;
import java.util.Calendar;

public class NotificationServiceSetting {
	
	/**
	 * The single settings object that all static accessors delegate to; because it is final, file
	 * and server loads pass this same object to Serializer rather than replacing it.
	 */
	private static final  AppPushSetting notificationServiceSetting = new AppPushSetting();
	

	private static final String TAG = NotificationServiceSetting.class.getName();
	/**
	 * Built once when the class loads, so the dev or dist server choice made by AppSettings is
	 * fixed from then on; the token is appended on each call.
	 */
	private static final String READ_OUTBOX_URL=AppSettings.getPushServer()+"/PNSCOutbox.jsws/GetAppPushSetting";  
	private static final  DeviceInfo deviceInfo = new DeviceInfo(); 
	
	protected static AppPushSetting getNotificationServiceSettingInstance(){
		return notificationServiceSetting;
	}

	/**
	 * Returns a new AppPushSetting built from the server response and leaves the shared instance
	 * untouched; any exception yields null. If the token is still null, string concatenation makes
	 * the URL end in "token=null".
	 */
	protected static AppPushSetting getServerServiceSetting() {
		AppPushSetting obj = null;
		try {
			String url=READ_OUTBOX_URL+"?token="+getAppToken();
			String json=HttpRequest.getUrl(url).getContent();
			System.out.println("test- json="+json);
			obj=Serializer.deserializeJson(json, AppPushSetting.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * Returns Serializer.loadFile's result, or false if it throws; exceptions are printed, not
	 * propagated.
	 */
	public static boolean loadServiceSetting(File f) {

		try {

			return Serializer.loadFile(f,notificationServiceSetting); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Failures are only printed, so callers cannot tell whether the file was written.
	 */
	public static void saveServiceSetting(File f) {
		try {
			Serializer.serializeToFile(f, notificationServiceSetting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isInWorkingHour(){
		return isInWorkingHour(Calendar.getInstance());
	}
	
	public static boolean isInWorkingHour(java.util.Calendar dateTime){
		return true;
	}
	
	public static boolean getWatchdogOnOff(){
		return notificationServiceSetting.getWatchdogSetting().isWatchdogOnOff() ;
	}
	
	/**
	 * Call after init has set the token, since the URL carries it; exceptions are logged and
	 * swallowed, leaving the shared settings as they were.
	 */
	public static void loadAppPushSettingFromServer() {
		try {
			String appPushSettingUrl = AppSettings.getPushServer() + "/PNSCOutbox.jsws/GetAppPushSetting"
					+ "?token="
					+ getAppToken()
					;
			Log.d(TAG, "loadAppPushSettingFromServer.appPushSettingUrl=" + appPushSettingUrl);
			
			String json = HttpRequest.getUrl(appPushSettingUrl).getContent();

			// A null, empty or whitespace-only body is skipped, so the current settings are kept
			// instead of being passed to the JSON loader.
			if (json != null && !("".equals(json.trim()))) {
				Serializer.loadJson(json, notificationServiceSetting, true);
			}
		} catch (Exception e) {
			Log.d(TAG, "loadAppPushSettingFromServer error=" + e);
			e.printStackTrace();
		}
	}

	public static void setWatchdogOnOff(boolean onOff) {
		notificationServiceSetting.getWatchdogSetting().setWatchdogOnOff(onOff);
	}
	
	protected static ReceiveNotificationListener getReceivedNotificationListener(){
		return notificationServiceSetting.getReceivedNotificationListener();  
	} 
	
	public static void setReceivedNotificationListener(ReceiveNotificationListener receivedNotificationListener) {
		notificationServiceSetting.setReceivedNotificationListener(receivedNotificationListener) ;
	}
	
	protected static ReceiveNotificationListener getReceivedLastNotificationListener(){
		return notificationServiceSetting.getReceivedLastNotificationListener();  
	}  
	  
	public static void setReceivedLastNotificationListener(ReceiveNotificationListener receivedLastNotificationListener) {
		notificationServiceSetting.setReceivedLastNotificationListener(receivedLastNotificationListener)  ;
	}
	
	public static void registerRemoteViewClass( Class<?>cls)  {
		notificationServiceSetting.setRemoteViewClass(cls) ;
	}
	protected static Class<?> getRemoteViewClass()  {
		return notificationServiceSetting.getRemoteViewClass();
	}  
	
	
	private NotificationServiceSetting(){ 
	}

	
	public static NotificationDialogOnViewButtonClickListener getNotificationDialogOnViewButtonClickListener() {
		return notificationServiceSetting.getNotificationDialogOnViewButtonClickListener();
	}

	public static void setNotificationDialogOnViewButtonClickListener(
			NotificationDialogOnViewButtonClickListener notificationDialogOnViewButtonClickListener) {
		notificationServiceSetting.setNotificationDialogOnViewButtonClickListener(notificationDialogOnViewButtonClickListener);
	}

	public static NotificationDialogOnCancelButtonClickListener getNotificationDialogOnCancelButtonClickListener() {
		return notificationServiceSetting.getNotificationDialogOnCancelButtonClickListener();
	}

	public static void setNotificationDialogOnCancelButtonClickListener(
			NotificationDialogOnCancelButtonClickListener notificationDialogOnCancelButtonClickListener) {
		notificationServiceSetting.setNotificationDialogOnCancelButtonClickListener(notificationDialogOnCancelButtonClickListener);
	}
	/**
	 * Order matters: the saved file is loaded first, and the launcher class, package name and
	 * token computed afterwards replace whatever the file held for them. All of these steps share
	 * one try block, so a failure in any of them (for example a missing launch intent, which gives
	 * a NullPointerException) skips the rest and leaves the token unset. GCM support is then
	 * probed on its own, and device info is initialized last.
	 */
	public static void init(Context context) {
		Log.d(TAG,"NotificationServiceSetting.init");
		try {
			NotificationServiceSetting.loadServiceSetting(context.getFileStreamPath("NotificationServiceSetting.ini"));                                       
			
				String mainClassNameString;

				// launcher activity: its fully qualified class name, wherever its package lies
				mainClassNameString = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
				NotificationServiceSetting.registerStartingClass(Class.forName(mainClassNameString));
				notificationServiceSetting.setAppPackageName(context.getPackageName());
				// The token is the MD5 hash of the lowercased package name plus "_android"; for
				// package "Com.Example.App" the hashed input is "com.example.app_android". It
				// reads the package name back through getAppPackageName(), so the previous line
				// must run first.
				notificationServiceSetting.setAppToken(CommonEncryption.hashMD5(getAppPackageName().toLowerCase() + "_android"));
		} catch (Exception e2) {
			Log.e(TAG , "gcm - " + e2.toString());
		}
		// An exception from any of the three checks marks GCM unsupported; reaching the end marks
		// it supported. The flag lives on the shared instance, where isGCMSupport() reads it.
		try{
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(context);
			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(context);
			// check the google account
			GCMRegistrationHelper.checkGoogleAccount(context);
			notificationServiceSetting.getGcmSetting().setGCMSupport(true);
						
		}catch(Exception ex){
			Log.e(TAG , "gcm - " + ex.toString());
			notificationServiceSetting.getGcmSetting().setGCMSupport(false);
		}
		NotificationServiceSetting.deviceInfo.autoDetectInit(context);	
	}
	/**
	 * Repeats the same probe as init on every call and returns the flag it just stored; the
	 * no-argument overload only returns the last stored result without probing.
	 */
	public static boolean isGCMSupport(Context context) {
		try{
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(context);
			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(context);
			// check the google account
			GCMRegistrationHelper.checkGoogleAccount(context);
			Log.d(TAG, "GCM Support");
			notificationServiceSetting.getGcmSetting().setGCMSupport(true);
						
		}catch(Exception ex){
			Log.d(TAG, "GCM Not Support");
			Log.d(TAG, ex.toString());
			notificationServiceSetting.getGcmSetting().setGCMSupport(false);
		}
		
		return notificationServiceSetting.getGcmSetting().isGCMSupport();
	}
	public static boolean isGCMSupport(){
		return notificationServiceSetting.getGcmSetting().isGCMSupport();
	}
	
	
	public static  DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	/**
	 * When device info is not yet initialized, this runs the full init, which also reloads the
	 * settings file, recomputes the token and probes GCM again.
	 */
	public static DeviceInfo getDeviceInfoWithInit(Context context) {
		if(NotificationServiceSetting.deviceInfo==null  || NotificationServiceSetting.deviceInfo.isInited()==false ){
			NotificationServiceSetting.init(context);
		}
		return deviceInfo;
	}
	
	/**
	 * Class.forName throws if the name cannot be resolved, and then nothing is stored.
	 */
	public static void registerStartingClass( String className) throws Exception {
		NotificationServiceSetting.registerStartingClass(Class.forName(className));
	}
	
	public static void registerStartingClass( Class<?>cls)  {
		notificationServiceSetting.setStartingClass(cls) ;
	}
	
	/**
	 * As with registerStartingClass(String), an unresolvable name throws before anything is
	 * stored.
	 */
	public static void registerServiceClass(String className) throws Exception {
		registerServiceClass(Class.forName(className));
	}
	
	public static void registerServiceClass(Class<?>cls)  {
		notificationServiceSetting.setServiceClass(cls);
	}
	
	protected static Class<?> getServiceClass()	{
		return notificationServiceSetting.getServiceClass();
	} 
	
	/**
	 * The dialog class is fixed to NotificationDialogActivity and is not held in the shared
	 * settings.
	 */
	protected static Class<?> getDialogClass() {
		return NotificationDialogActivity.class;
	}
	
	/**
	 * init sets this from the package name; until then it returns whatever the shared instance
	 * holds, and both server URLs carry that value.
	 */
	public static String getAppToken(){
		return notificationServiceSetting.getAppToken();
	}
	
	public static String getAppPackageName(){
		return notificationServiceSetting.getAppPackageName();
	}
	
	/**
	 * Reads the interval from the watchdog sub-settings, the same object that holds the on/off
	 * flag.
	 */
	public static int getTimeInterval() {
		return notificationServiceSetting.getWatchdogSetting().getTimeInterval();
	} 
		  
	public static void setTimeInterval(int timeInterval) {
		notificationServiceSetting.getWatchdogSetting().setTimeInterval(timeInterval);
	}
	
	protected static Class<?> getStartingClass()	{
		return notificationServiceSetting.getStartingClass();
	}
	protected static Class<?> getStartingClass(Context context)	{
		return notificationServiceSetting.getStartingClass(context);
	}
	
	public static String getTickerText() {
		return notificationServiceSetting.getTickerText();
	}

	public static void setTickerText(String tickerText) {
		notificationServiceSetting.setTickerText(tickerText);
	}
	
	public static int getIcon() {
		return notificationServiceSetting.getIcon();
	}

	public static void setIcon(int icon) {
		System.out.println("test- icon="+icon);
		notificationServiceSetting.setIcon(icon) ;
	}
	
	public static int getNumOfNotice() {
		return notificationServiceSetting.getNumOfNotice();
	}
	public static void setNumOfNotice(int numOfNotice) {
		System.out.println("test- numOfNotice="+numOfNotice);
		notificationServiceSetting.setNumOfNotice(numOfNotice);
	}
	
	public static int getShowDialogNum() {
		return notificationServiceSetting.getShowDialogNum();
	}

	public static void setShowDialogNum(int showDialogNum) {
		System.out.println("test- setShowDialogNum="+showDialogNum);
		notificationServiceSetting.setShowDialogNum(showDialogNum);
	}
	
	public static boolean isDisplayNum() {
		return notificationServiceSetting.isDisplayNum();
	}
	
	public static void setDisplayNum(boolean displayNum) {
		System.out.println("test- displayNum="+displayNum);
		notificationServiceSetting.setDisplayNum(displayNum);
	}
	
	public static String getContentTitle() {
		return notificationServiceSetting.getContentTitle();
	}

	public static void setContentTitle(String contentTitle) {
		notificationServiceSetting.setContentTitle(contentTitle);
	}

	public static String getViewBtnText() {
		return notificationServiceSetting.getViewBtnText();
	}

	public static void setViewBtnText(String viewBtnText) {
		notificationServiceSetting.setViewBtnText(viewBtnText);
	}
	
	/**
	 * Despite "String" in the names, this pair reads and writes the cancel button text of the
	 * shared settings.
	 */
	public static String getCancelBtnString() {
		return notificationServiceSetting.getCancelBtnText();
	}
	
	public static void setCancelBtnString(String cancelBtnText) {
		notificationServiceSetting.setCancelBtnText(cancelBtnText);
	}
	
	public static void setFlagAutoClear(boolean autoClearNotification){
		notificationServiceSetting.setFlagAutoClear(autoClearNotification) ;
	}

	public static boolean isFlagAutoClear(){
		return notificationServiceSetting.isFlagAutoClear();
	}
	
	/**
	 * The sender ID is kept in the GCM sub-settings, next to the support flag that init and
	 * isGCMSupport(Context) set.
	 */
	public static void setSenderId(String senderId) {
		notificationServiceSetting.getGcmSetting().setSenderId(senderId);
	}
	
	public static String getSenderId() {
		return notificationServiceSetting.getGcmSetting().getSenderId();
	}
	
	
	
}
