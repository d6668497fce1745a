package com.obmemex.android.notification.eventlistener;

import com.obmemex.android.notification.NotificationMessage;

/**
 * this event will be fired when receive a new notification.
 */
public interface ReceiveNotificationListener {

    void OnReceivedNotification(NotificationMessage message);

}
