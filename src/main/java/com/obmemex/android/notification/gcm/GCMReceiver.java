/*
 * Routes GCM broadcasts to NotificationService instead of the library's default intent-service
 * class, printing that default name first.
 */
package com.obmemex.android.notification.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.obmemex.android.notification.NotificationService;

/**
 * The receiver for GCM push which register by GCM.
 */
public class GCMReceiver extends GCMBroadcastReceiver
{
    @Override
    protected String getGCMIntentServiceClassName(Context context)
    {
        System.out.println("test- @default getGCMIntentServiceClassName=" + super.getGCMIntentServiceClassName(context));
        return NotificationService.class.getName();
    }
}
