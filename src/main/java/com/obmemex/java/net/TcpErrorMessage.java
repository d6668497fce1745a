package com.obmemex.java.net;

import com.obmemex.java.serialization.Serializer;

/**
 * An error sent as one JSON line. The fields keep this order and originalData starts as "", so
 * the JSON always matches the errorMessagePattern of TcpServer and TcpClient.
 */
public class TcpErrorMessage {
	private int code;
	private String desc;
	private String originalData = "";

	public TcpErrorMessage() {
	}

	public TcpErrorMessage(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public static TcpErrorMessage parseFromJson(String json) {
		return Serializer.deserializeJson(json, TcpErrorMessage.class);
	}
}
