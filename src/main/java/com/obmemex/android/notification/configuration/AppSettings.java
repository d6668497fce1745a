/*
 * Exposes configuration values read through ConfigLoader as constants and picks between dev and
 * dist variants of the push server, user-setting server and sender ID. The choice depends only on
 * appsetting.mode. Every value is read once when the class initializes, so a missing string or
 * boolean key makes class initialization fail.
 */
package com.obmemex.android.notification.configuration;

public class AppSettings{
	
	public static final boolean IS_DEBUG=ConfigLoader.getBoolean("appsetting.debug");
	/**
	 * Only "dist", in any letter case, selects the dist values; any other mode, such as "prod",
	 * selects dev.
	 */
	public static final boolean IS_DIST_VERSION=ConfigLoader.getString("appsetting.mode").equalsIgnoreCase("dist"); 
	
	
	/**
	 * A missing or non-numeric value comes back as 0, because ConfigLoader.getInt catches the
	 * error.
	 */
	public static final int HTTP_CONNECT_TIMEOUT=ConfigLoader.getInt("http.connect.timeout");
	public static final int HTTP_READ_TIMEOUT=ConfigLoader.getInt("http.read.timeout");
	
	
	public static final String PUSH_SERVER_DEV=ConfigLoader.getString("appsetting.pushserver.dev");
	
	public static final String PUSH_SERVER_DIST=ConfigLoader.getString("appsetting.pushserver.dist");
	
	public static final String USERSETTING_SERVER_DEV=ConfigLoader.getString("appsetting.usersettingserver.dev");
	
	public static final String USERSETTING_SERVER_DIST=ConfigLoader.getString("appsetting.usersettingserver.dist");
	
	public static final String SENDER_ID_DEV=ConfigLoader.getString("appsetting.senderId.dev");
	public static final String SENDER_ID_DIST=ConfigLoader.getString("appsetting.senderId.dist");
	
	public static String getPushServer(){
		if(IS_DIST_VERSION){
			return PUSH_SERVER_DIST;
		}else{
			return PUSH_SERVER_DEV;
		}
	}
	
	public static String getUserSettingServer(){
		if(IS_DIST_VERSION){
			return USERSETTING_SERVER_DIST;
		}else{
			return USERSETTING_SERVER_DEV; 
		}
	}
	
	
	public static String getSenderID(){   
		if(IS_DIST_VERSION){
			return SENDER_ID_DIST;
		}else{
			return SENDER_ID_DEV;
		}
	}

}
