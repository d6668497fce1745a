package com.obmemex.java.http;

import com.obmemex.android.notification.configuration.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HttpURLConnection requests with the AppSettings timeouts. They never throw: when no HTTP
 * answer arrives (no connection, timeout, bad url) the response has code 503 and null content.
 */
public class HttpRequest {
	private static final int NO_ANSWER = 503;

	public static HttpResponse getUrl(String url) {
		return requestUrl(url, "GET", null, null);
	}

	/**
	 * POST sends params as a form body (UTF-8 url-encoded), any other method as the query string;
	 * a null value is sent empty. headers is not used (every caller passes null).
	 */
	public static HttpResponse requestUrl(String url, String method, Map<String, String> params, Map<String, String> headers) {
		HttpURLConnection c = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> p : params.entrySet()) {
					query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
							.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
			boolean post = "POST".equalsIgnoreCase(method);
			if (!post && query.length() > 0) {
				url += "?" + query;
			}
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(AppSettings.HTTP_CONNECT_TIMEOUT);
			c.setReadTimeout(AppSettings.HTTP_READ_TIMEOUT);
			c.setRequestMethod(method.toUpperCase());
			if (post) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = c.getResponseCode();
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			return new HttpResponse(code, in == null ? null : read(in));
		} catch (Exception e) {
			return new HttpResponse(NO_ANSWER, null);
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
