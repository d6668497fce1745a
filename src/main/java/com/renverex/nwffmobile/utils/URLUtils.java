package com.renverex.nwffmobile.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtils {

	private URLUtils() {
	}

	/**
	 * UTF-8 URL encoding of one value; null gives "".
	 */
	public static String encodeURL(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
