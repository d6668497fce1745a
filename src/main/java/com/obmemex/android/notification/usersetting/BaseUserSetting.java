/*
 * Holds one user's push notification settings together with device and app details, and loads or
 * stores them through UserSettingHelper. The constructor fills the device fields from
 * NotificationServiceSetting and the package manager; the push token is the GCM registration id
 * when one exists and the device id otherwise, with targetGateway recording which (2 or 0).
 * getPushToken and save repeat that choice, so the stored token follows the current registration.
 * The context given to the constructor is reused by read, readLocal, save and getGCMToken.
 */
package com.obmemex.android.notification.usersetting;

import android.content.Context;
import android.util.Log;

import com.obmemex.android.device.DeviceInfo;
import com.obmemex.android.notification.NotificationServiceSetting;
import com.obmemex.android.notification.gcm.GCMRegistrationId;
import com.obmemex.java.serialization.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Locale;

public abstract class BaseUserSetting implements Serializable {

	private static final long serialVersionUID = -5077596869588389375L;

	@JsonIgnore
	private Context context = null;
	/**
	 * The fields flagged ignoreSerialize=false, ignoreDeserialize=true are filled by the
	 * constructor, and pushToken and targetGateway are also refreshed by getPushToken and save;
	 * none has a public setter.
	 */
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true) 
	private int targetGateway;
	
	// Push Alert Related
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String pushToken;
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String deviceType;
	private boolean pushAlertOn = true;
	/**
	 * Defaults from the device locale: a language code containing "zh" gives "zh_TW", anything
	 * else such as "fr" gives "en".
	 */
	private String language = 
			Locale.getDefault().getLanguage().contains("zh") ? "zh_TW" : "en";
	
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String deviceId;
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String deviceIMEI;
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String deviceMAC;
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String osVersion;
	
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String appPackageName;
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String appVersionName;
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String appVersionCode;
	
	@JsonIgnore(ignoreSerialize=false,ignoreDeserialize=true)
	private String platform = "Android";

	public BaseUserSetting(Context context) {

		// Steps run in order inside one try, so an exception, for example from getPackageInfo,
		// leaves every later field at its default and is swallowed.
		try{
			this.context = context;
			// Device Information
			DeviceInfo deviceInfo = NotificationServiceSetting.getDeviceInfoWithInit(context);
			
			String gcmRegId = GCMRegistrationId.getRegistrationId(context);
			// An empty registration id counts as missing, so the device id becomes the token with
			// gateway 0.
			if (gcmRegId != null && !gcmRegId.equals("")) {
				pushToken = gcmRegId;
				setGcmSupport(true);
			}else{
				pushToken = deviceInfo.getDeviceId();
				setGcmSupport(false);
			}
			
			deviceType = deviceInfo.getDeviceType();
			deviceId = deviceInfo.getDeviceIdForPNS();
			deviceIMEI = deviceInfo.getDeviceIMEI();
			deviceMAC = deviceInfo.getDeviceMAC();
			
			osVersion = deviceInfo.getOSVersion();
			appPackageName = NotificationServiceSetting.getAppPackageName();
			
			appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			appVersionCode = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		}catch (Exception ex){

		}
	}
	
	public boolean isGcmSupport(){
		return this.targetGateway == 2;
	}
	
	/**
	 * Sets the target gateway: 2 for GCM, 0 otherwise.
	 */
	private void setGcmSupport(boolean isGcmSupport){
		this.targetGateway = isGcmSupport ? 2 : 0;
	}
	
	/*****  Information *****/
	public String getGCMToken() {
		// Reads the registration id afresh on each call instead of returning the stored pushToken.
		return GCMRegistrationId.getRegistrationId(context);
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getAppVersionCode() {
		return appVersionCode;
	}
	
	public String getOsVersion() {
		return osVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public String getDeviceIMEI() {
		return deviceIMEI;
	}

	public String getDeviceMAC() {
		return deviceMAC;
	}
	/*****  Getter and Setter *****/
	public boolean isPushAlertOn() {
		return pushAlertOn;
	}

	public void setPushAlertOn(boolean pushAlertOn) {
		this.pushAlertOn = pushAlertOn;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getPushToken() {
		
		// Recomputes the token on every call, so calling this getter also updates pushToken and
		// targetGateway.
		String gcmRegId = GCMRegistrationId.getRegistrationId(context);
		if (gcmRegId != null && !gcmRegId.equals("")) {
			Log.i(BaseUserSetting.class.getName(), "Save the GCM pushToken!");
			pushToken = gcmRegId;
			setGcmSupport(true);
			targetGateway = 2;
		}else{
			Log.i(BaseUserSetting.class.getName(), "Save the Device ID pushToken!");
			// Device Information
			DeviceInfo deviceInfo = NotificationServiceSetting.getDeviceInfoWithInit(context);
			pushToken = deviceInfo.getDeviceId();
			setGcmSupport(false);
			targetGateway = 0;
		}
		return pushToken;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getAppPackageName() {
		return appPackageName;
	}
	
	public String getPlatform() {
		return platform;
	}
	
	/*****  Getter and Setter End *****/
	
	public boolean read() {
		// Tries the local file first and only queries the server when that fails.
		return UserSettingHelper.read(context, this);
	}
	
	public boolean readLocal() {
		
		// Returns true as soon as the thread starts; the fields change later on that thread and
		// the load result is not reported.
		final BaseUserSetting setting = this;
		// Start a thread to read 
		new Thread(){
			@Override
			public void run() {
				UserSettingHelper.readFromLocal(context, setting);
			}
		}.start();
		
		return true;
	}
	
	public boolean readServer() {
		return UserSettingHelper.readFromServer(this);
	}
	
	public boolean save() {
		// Refreshes the token and gateway before serializing, so both the local file and the
		// server receive the current registration.
		String gcmRegId = GCMRegistrationId.getRegistrationId(context);
		if (gcmRegId != null && !gcmRegId.equals("")) {
			Log.i(BaseUserSetting.class.getName(), "Save the GCM pushToken!");
			pushToken = gcmRegId;
			setGcmSupport(true);
			targetGateway = 2;
		}else{
			Log.i(BaseUserSetting.class.getName(), "Save the Device ID pushToken!");
			// Device Information
			DeviceInfo deviceInfo = NotificationServiceSetting.getDeviceInfoWithInit(context);
			pushToken = deviceInfo.getDeviceId();
			setGcmSupport(false);
			targetGateway = 0;
		}
		// The result reflects only the local write; the server upload is queued by the helper.
		return UserSettingHelper.save(context, this);
	}

    @Override
    public String toString() {
        return "BaseUserSetting [deviceId=" + deviceId + ", deviceIMEI=" + deviceIMEI + ", deviceMAC=" + deviceMAC + ", appVersionName=" + appVersionName + ", appVersionCode=" + appVersionCode + ", osVersion=" + osVersion + ", appPackageName=" + appPackageName + ", context=" + context + ", targetGateway=" + targetGateway + ", pushToken=" + pushToken + ", deviceType=" + deviceType + ", pushAlertOn=" + pushAlertOn + ", language=" + language + ", platform=" + platform + "]";
    }
}
