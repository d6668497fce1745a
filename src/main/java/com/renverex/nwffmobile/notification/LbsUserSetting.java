package com.renverex.nwffmobile.notification;

import android.content.Context;

import com.obmemex.android.notification.usersetting.BaseUserSetting;

/**
 * The app's push/user setting; it adds no fields to BaseUserSetting.
 */
public class LbsUserSetting extends BaseUserSetting {

	private static final long serialVersionUID = 1L;

	public LbsUserSetting(Context context) {
		super(context);
	}
}
