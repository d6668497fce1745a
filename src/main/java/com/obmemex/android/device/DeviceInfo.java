package com.obmemex.android.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

/**
 * What Android tells the app about the device. Any value Android withholds stays null.
 */
public class DeviceInfo {
	private static final String TAG = DeviceInfo.class.getName();
	private static final String PREFS = "com.obmemex.android.device";
	private static final String KEY_UUID = "deviceUUID";

	private boolean inited = false;
	private String deviceId;
	private String deviceType;
	private String deviceIMEI;
	private String deviceMAC;
	private String osVersion;

	/**
	 * Never throws. Inited once the device id is known: ANDROID_ID, or else a random UUID kept in
	 * the app's SharedPreferences, so it stays the same across restarts.
	 */
	public synchronized void autoDetectInit(Context context) {
		osVersion = Build.VERSION.RELEASE;
		deviceType = Build.MODEL;
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null || id.length() == 0) {
				SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				id = prefs.getString(KEY_UUID, null);
				if (id == null) {
					id = UUID.randomUUID().toString();
					prefs.edit().putString(KEY_UUID, id).commit();
				}
			}
			deviceId = id;
			inited = true;
		} catch (Exception e) {
			Log.e(TAG, "device id: " + e);
		}
		try {
			deviceIMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			Log.d(TAG, "IMEI: " + e);
		}
		try {
			deviceMAC = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			Log.d(TAG, "MAC: " + e);
		}
	}

	public boolean isInited() {
		return inited;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/** The id the push and user setting servers know the device by: the same as getDeviceId(). */
	public String getDeviceIdForPNS() {
		return deviceId;
	}

	/** Build.MODEL. */
	public String getDeviceType() {
		return deviceType;
	}

	public String getDeviceIMEI() {
		return deviceIMEI;
	}

	public String getDeviceMAC() {
		return deviceMAC;
	}

	/** Build.VERSION.RELEASE. */
	public String getOSVersion() {
		return osVersion;
	}
}
