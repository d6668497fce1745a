/*
 * Reads typed values from the resource bundle named after this package plus ".config", loaded
 * once.
 */
package com.obmemex.android.notification.configuration;

import java.util.ResourceBundle;

public class ConfigLoader {
	private static final ResourceBundle config=ResourceBundle.getBundle(ConfigLoader.class.getPackage().getName()+".config");
	
	public static String getString(String key){
		return config.getString(key);
	}
	
	/**
	 * True only for "true" in any letter case; a missing key throws.
	 */
	public static boolean getBoolean(String key){
		return config.getString(key).equalsIgnoreCase("true");
	}
	
	/**
	 * Any failure, whether a missing key or bad number, prints and returns 0.
	 */
	public static int getInt(String key){
		int result=0;
		try{
			result=Integer.parseInt(config.getString(key));
		}catch(Exception ex){
			System.out.println(ex.toString());
		}
		return result;
	}

}
