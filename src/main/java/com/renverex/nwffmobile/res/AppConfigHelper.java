/*
 * Supplies named configuration strings, keyed by the API_ constants, from a JSON file whose
 * apiList entries are flattened into a name-to-value map. The map is built lazily on the first
 * getConfig call and cached in a static field. It is read from the app's private file first and,
 * if that fails, from the bundled asset of the same name. readRemote downloads the file,
 * overwrites the private copy and replaces the cache, so later lookups see the new values.
 */
package com.renverex.nwffmobile.res;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.business.ApiObject;
import com.renverex.nwffmobile.utils.FileUtils;
import com.renverex.nwffmobile.utils.NetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AppConfigHelper {
	
	// start of app configurations
	public static final boolean USE_SRC_CONFIG_FILE = false;
	public static final boolean DEBUG_MODE = false;
	public static final String CONFIG_URL = "https://config.example/api/appconfig_android.json";
	public static final String CONFIG_FILE = "appconfig_android.json";
	private static final String TAG = AppConfigHelper.class.getSimpleName();
	
	// Connection Try Times
	public static final int HTTP_TRY_TIMES = 3;
	
	// Connection Params
	public static final int HTTP_READ_TIMEOUT = 15* 1000;
	public static final int HTTP_CONNECT_TIMEOUT = 15* 1000;

	// These are configuration keys that can be used in the
	// getConfig(String key) method for application configuration values.
	public static final String API_APP_LATEST_VERSION = "App.Curr.Ver";
	public static final String API_APP_VERSION = "App.Supp.Ver";
	public static final String API_APP_UPDATE_LINK = "APP.UPDATE.LINK";
	public static final String API_FORGETPASSWORD = "ForgetPassword";
	public static final String API_REGISTERATION = "Registeration";
	public static final String API_LOGIN_UAT = "LoginUAT";
	public static final String API_LOGIN = "Login";
	public static final String API_BENEFITCOVERAGE_UAT = "BenefitCoverageUAT";
	public static final String API_BENEFITCOVERAGE = "BenefitCoverage";
	public static final String API_BENEFITINDICATORDATA = "BenefitIndicatorData";
	public static final String API_CLAIMFORMPDF = "ClaimFormPDF";
	public static final String API_DOCTORSEARCH = "DoctorSearch";
	public static final String API_DOCTORSEARCHDISTANCE = "DoctorSearchDistance";
	public static final String API_TIPS_EN = "Tips_EN";
	public static final String API_TIPS_CH = "Tips_ZH";
	public static final String API_TNC_EN = "TnC_EN";
	public static final String API_TNC_ZH = "TnC_ZH";
	public static final String API_IM_GET_USER_HISTORY = "IM.API.GetUserHistory";
	public static final String API_IM_GET_WELCOME_MESSAGE = "IM.API.GetWelcomeMessage";
	public static final String API_IM_UPDATE_CLIENT_STATUS = "IM.API.UpdateClientState";
	public static final String API_IM_WEBSOCKET_URL = "IM.WebSocket.Url";
	public static final String API_IM_DEVICE_OFFLINE = "DeviceOfflineUrl";

	/**
	 * Stays null until a load succeeds; a failed load leaves it null, so the next getMap call
	 * tries again.
	 */
	private static Map<String, String> mConfigMap = null;
	
	static {
		Log.w(TAG, "The app is at debug mode : "+DEBUG_MODE);
	}
	
	private AppConfigHelper(){
		
	}
	
	private static Map<String, String> getMap() {

		
		if (mConfigMap != null)
			return mConfigMap;

		// The private file written by readRemote comes first; readLocal throws when that file is
		// missing or unparsable, and only then is the bundled asset parsed.
		if (!USE_SRC_CONFIG_FILE) {
			try{
				Log.e(TAG, "getMap from local file.");
				mConfigMap = readLocal(BaseApplication.getContext());
			}
			catch(Exception e){
				Log.e(TAG, "failed to getMap from local file, attempt to load from assets");
				try {
					mConfigMap = parseConfigFile(BaseApplication.getContext().getAssets().open(CONFIG_FILE));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return mConfigMap;
	}

	/**
	 * Returns null for an unknown key, and also when no config could be loaded, because the
	 * exception from calling get on a null map is swallowed here.
	 */
	public static String getConfig(String configName) {
		String value = null;
		try{
			value = getMap().get(configName);
		}
		catch(Exception e){
		}
		return value;
	}
	
	public static Map<String, String> readLocal(Context context) throws Exception {
		InputStream is = context.openFileInput(CONFIG_FILE);
		Map<String, String> map = parseConfigFile(is);
		if ( map == null){
			throw new Exception("Error in parsing config file.");
		}else{
			return map;
		}
	}
	
	public static void readRemote(Context context) throws Exception {
		// Makes up to HTTP_TRY_TIMES attempts, each with 15-second read and connect timeouts; a
		// null result is turned into an exception below.
		byte[] ba = NetUtils.getByteArray(CONFIG_URL, null,HTTP_READ_TIMEOUT, HTTP_CONNECT_TIMEOUT, HTTP_TRY_TIMES, 100);
		Log.v("configURL", CONFIG_URL);
		if ( ba != null){
			// The bytes are written to the private file before they are parsed, so a body that
			// cannot be parsed still replaces the stored copy, and readLocal then throws, leaving
			// the cache unchanged.
			FileUtils.saveFile(ba, context.openFileOutput(CONFIG_FILE, Context.MODE_PRIVATE));
			mConfigMap  = readLocal(context);
		}else{
			throw new NullPointerException("Remote config file returns null.");
		}
	}
	
	/**
	 * Parse the config file.
	 * 
	 * @param is
	 * @return null if error during parsing process.
	 */
	private static Map<String, String> parseConfigFile(InputStream is) {
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			Gson gson = new Gson();
	   	   	String stringFile = inputStream2String(is);
	   	   	ApiObject apiObject = gson.fromJson(stringFile, ApiObject.class);
	   	   	// A later entry with the same name overwrites an earlier one; malformed JSON or a
	   	   	// missing apiList raises an exception, which the catch turns into a null result.
	   	   	for ( ApiObject.KeyValue pair: apiObject.apiList){
	   	   		map.put(pair.name, pair.value);
	   	   	}
	   	   	return map;
		} catch (Exception e) {
			map = null;
		}
		return map;
	}
	
	private static String inputStream2String(InputStream in) throws IOException
	{
		// Reads the whole stream and decodes it as UTF-8 text for Gson.
		return NetUtils.readInputStream(in, "UTF-8");
	}
}
