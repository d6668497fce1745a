package com.renverex.nwffmobile.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP GET helpers.
 */
public class NetUtils {

	private static final String TAG = NetUtils.class.getSimpleName();
	private static final int TIMEOUT = 15 * 1000;

	private NetUtils() {
	}

	/**
	 * GETs url up to tryTimes times, waiting delay ms between tries; headers is not used (its one
	 * caller passes null). Returns the body of the first 200 answer, or null when every try failed.
	 */
	public static byte[] getByteArray(String url, Map<String, String> headers, int readTimeout,
			int connectTimeout, int tryTimes, int delay) {
		for (int i = 0; i < tryTimes; i++) {
			if (i > 0) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setReadTimeout(readTimeout);
				conn.setConnectTimeout(connectTimeout);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					return readBytes(conn.getInputStream());
				}
				Log.w(TAG, "Try " + (i + 1) + ": HTTP " + conn.getResponseCode() + " from " + url);
			} catch (IOException e) {
				Log.w(TAG, "Try " + (i + 1) + " failed: " + url, e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return null;
	}

	/**
	 * The body stream of a GET; an error status throws.
	 */
	public static InputStream getInputStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setReadTimeout(TIMEOUT);
		conn.setConnectTimeout(TIMEOUT);
		return conn.getInputStream();
	}

	/**
	 * Reads the stream to its end, closes it and decodes it with charset.
	 */
	public static String readInputStream(InputStream in, String charset) throws IOException {
		return new String(readBytes(in), charset);
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
