package com.obmemex.java.http;

/**
 * Status and body of one HttpRequest call.
 */
public class HttpResponse {
	private final int responseCode;
	private final String content;

	public HttpResponse(int responseCode, String content) {
		this.responseCode = responseCode;
		this.content = content;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/** The body as UTF-8 text, error bodies included; null when there was none. */
	public String getContent() {
		return content;
	}
}
