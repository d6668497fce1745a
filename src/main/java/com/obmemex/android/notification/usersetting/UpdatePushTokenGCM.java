package com.obmemex.android.notification.usersetting;

import java.io.Serializable;

/**
 * The push mechanism of a device, sent as JSON to the user setting server's UpdatePushMechanism.
 */
public class UpdatePushTokenGCM implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deviceID;
	private String pushToken;
	private String targetGateway;

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public void setTargetGateway(String targetGateway) {
		this.targetGateway = targetGateway;
	}
}
