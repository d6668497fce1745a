/*
 * Defines a callback that receives the context and message for a dialog's cancel button.
 */
package com.obmemex.android.notification.eventlistener;

import android.content.Context;

import com.obmemex.android.notification.NotificationMessage;

public interface NotificationDialogOnCancelButtonClickListener {
	void onClick(Context context, NotificationMessage message);
}
