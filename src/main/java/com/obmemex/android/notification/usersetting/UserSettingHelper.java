/*
 * Moves a BaseUserSetting between JSON, a local file named usersetting.dat and a remote setting
 * service over HTTP. Reads prefer the local file and fall back to the server, caching a server
 * result locally; saves write the file synchronously and queue the upload on a single background
 * thread. The app token from NotificationServiceSetting is passed both as the key argument for the
 * file and as the appToken request parameter.
 */
package com.obmemex.android.notification.usersetting;

import android.content.Context;

import com.obmemex.android.notification.NotificationServiceSetting;
import com.obmemex.android.notification.configuration.AppSettings;
import com.obmemex.java.http.HttpRequest;
import com.obmemex.java.http.HttpResponse;
import com.obmemex.java.serialization.Serializer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UserSettingHelper {
	private static final String SAVE_USERSETTING_URL = AppSettings.getUserSettingServer() + "/UserSetting.jsws/SaveSetting";
	private static final String READ_USERSETTING_URL = AppSettings.getUserSettingServer() + "/UserSetting.jsws/GetSetting";
	/**
	 * One worker thread, so uploads run in submission order off the caller's thread.
	 */
	private static final Executor EXCUTOR = Executors.newSingleThreadExecutor();
	
	private static String readFromServerJson(BaseUserSetting us) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceID", us.getDeviceId());
		params.put("appToken", NotificationServiceSetting.getAppToken());
		HttpResponse httpResponse = HttpRequest.requestUrl(READ_USERSETTING_URL, "GET", params, null);
		
		// Any status below 400 yields the body, e.g. 200 or 302; 404 or 500 yields null.
		return httpResponse.getResponseCode() < 400 ? httpResponse.getContent() : null;
	}
	
	public static boolean readFromServer(BaseUserSetting us) {
		String json = readFromServerJson(us);
		
		System.out.println("readFromServer=" + json);
		// A null body returns false without touching the setting.
		return json == null ? false : Serializer.loadJson(json, us);
	}
	
	public static boolean readFromLocal(Context context, BaseUserSetting us) {
		try
		{	
			// Load from local file
			String eKey = NotificationServiceSetting.getAppToken();
			String json = Serializer.deserializeFile(context.getFileStreamPath("usersetting.dat"), String.class, eKey);
			// The loadJson result is not checked, so true means only that the file was read; a
			// missing file throws and returns false.
			Serializer.loadJson(json, us);
			System.out.println("test- readFromLocal="+json);
			return true;
		}
		catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean read(Context context, BaseUserSetting us) {
		
		if (readFromLocal(context, us))
			return true;
		else
			return readFromServer(us) && saveToLocal(context, us);
	}
	
	private static boolean saveToServer(String json, String eKey) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appToken", eKey);
		params.put("userSettingJson", json);
		
		HttpResponse httpResponse = HttpRequest.requestUrl(SAVE_USERSETTING_URL, "POST", params, null);
		
		System.out.println("saveToServer=" + json);
		return httpResponse.getResponseCode() < 400 ;
	}

	public static boolean saveToServer(BaseUserSetting us) {
		System.out.println("test- "+us.toString());
		return saveToServer(Serializer.serializeToJson(us), NotificationServiceSetting.getAppToken());
		
	}
	
	public static boolean saveToLocal(Context context, BaseUserSetting us) {
		try
		{
			String eKey = NotificationServiceSetting.getAppToken();
			String json = Serializer.serializeToJson(us);
			Serializer.serializeToFile(context.getFileStreamPath("usersetting.dat"), json, eKey);
			System.out.println("saveToLocal = " + json);
			return true;
		}
		catch (Exception ex){
			ex.printStackTrace();
			return false;
		}
	}
	
	public static boolean save(Context context, BaseUserSetting us) {
		
		// Save to local
		boolean isLocalSucc = saveToLocal(context, us);

		// Save to server
		EXCUTOR.execute(new Runnable() {
			@Override
			public void run() {
				saveToServer(us);
			}
		});
		
		return isLocalSucc;
	}
}
