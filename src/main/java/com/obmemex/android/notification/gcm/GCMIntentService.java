/*
 * Handles GCM callbacks for the notification library. onMessage turns each push's extras into a
 * NotificationMessage by building a JSON string and deserializing it with Serializer. When that
 * succeeds, it passes the message to NotificationService.addNotify and
 * NotificationDialogActivity.showDialog. The static registrationId holds the current push token,
 * and setRegistrationId forwards any change to the server through GCMRegistrationHelper. The
 * static counters are shared by every message handled in the process and advance on each push.
 */
package com.obmemex.android.notification.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.obmemex.android.notification.NotificationDialogActivity;
import com.obmemex.android.notification.NotificationMessage;
import com.obmemex.android.notification.NotificationService;
import com.obmemex.android.notification.NotificationServiceSetting;
import com.obmemex.android.notification.configuration.AppSettings;
import com.obmemex.java.date.DateHelper;
import com.obmemex.java.serialization.Serializer;

/**
 * The main service class for GCM push
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    /**
     * Device registration ID for Google Cloud Messaging.
     */
    private static String registrationId = AppSettings.getSenderID();
    private static int display_notification_num = 0;

    public static String getRegistrationId() {
        return registrationId;
    }

    /**
     * Stores and uploads only when the new ID differs from the stored one. With "A" stored and "B"
     * given, the first test passes; with null stored and "B" given, the second passes. Equal
     * values, or both null, change nothing.
     */
    public static void setRegistrationId(Context context,
            String registrationId) {
        if (GCMIntentService.registrationId != null
                && !GCMIntentService.registrationId.equals(registrationId)
                || registrationId != null
                && !registrationId.equals(GCMIntentService.registrationId)) {
            GCMIntentService.registrationId = registrationId;
            GCMRegistrationHelper.saveRegisterIdToServer(context,
                    GCMIntentService.registrationId);
        }
    }
    
    private  static int notificationBarId = 1;

    @Override
    protected void onRegistered(Context context, String registrationId) {
    }

    /**
     * Method called on device unregistration.
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Escapes a value so it can be placed inside a JSON string literal.
     */
    private static String escapeJson(String value) {
        // Backslashes are replaced first so the backslashes added for quotes and line breaks are
        // not doubled again; for example a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        String keys_message = "";
        // Reads every extra as a string only to build the log line "key-value || " for each entry.
        for (String key : intent.getExtras().keySet()) {
            keys_message = keys_message + key + "-";
            keys_message = keys_message + intent.getExtras().getString(key)
                    + " || ";
        }
        Log.i(TAG, keys_message);
        System.out.println(keys_message + " \n");
        NotificationMessage message = new NotificationMessage();
        message.setNotificationBarID(notificationBarId++);
        message.setContent(intent.getStringExtra("content"));
        message.setMessageId(23L);
        message.setSendDate(DateHelper.parseDate(
                intent.getStringExtra("sendDate"),
                "yyyy-MM-dd'T'HH:mm:ss.SSS"));
        // The fields set above do not survive: message is reassigned from this JSON, so only the
        // values written here reach NotificationService and the dialog.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("{");
        sbBuffer.append("\"notificationBarID\":"+notificationBarId++ + ",");
        if (intent.getStringExtra("messageId") != null) {
            // messageId is inserted without quotes, so the result is valid JSON only when the
            // extra is numeric text such as 7.
            sbBuffer.append("\"messageId\":" + intent.getStringExtra("messageId") + ",");
        }
        if (intent.getStringExtra("sendDate") != null) {
            // sendDate is kept only if it parses with the millisecond timestamp pattern; otherwise
            // the field is left out.
            if (DateHelper.parseDate(intent.getStringExtra("sendDate"), "yyyy-MM-dd'T'HH:mm:ss.SSS") != null) {
                sbBuffer.append("\"sendDate\":\"" + intent.getStringExtra("sendDate") + "\",");
            }
        }
        if (intent.getStringExtra("content") != null) {
            // Content is escaped, so say "hi" is written as "say \"hi\"".
            sbBuffer.append("\"content\":\"" + escapeJson(intent.getStringExtra("content")) + "\",");
        }
        if (intent.getStringExtra("arguments") != null) {
            // arguments is wrapped in braces without escaping, so the extra must already hold
            // object members; "a":1 becomes "arguments": {"a":1}.
            sbBuffer.append("\"arguments\": {" + intent.getStringExtra("arguments") + "},");
        }
        // The closing eof field lets every earlier optional field end with a comma.
        sbBuffer.append("\"eof\": 1");
        sbBuffer.append("}");
        System.out.println(sbBuffer.toString());
        try {
            message = Serializer.deserializeJson(sbBuffer.toString(), NotificationMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
            // On any deserialization failure the message becomes null and the push produces no
            // notification or dialog.
            message = null;
        }
        if(message != null){
        int displayNoticeNum = NotificationServiceSetting.getNumOfNotice();
        // The counter grows only while it is at most getNumOfNotice, so with a limit of 3 it stops
        // at 4.
        if(display_notification_num<=displayNoticeNum ){
            display_notification_num++;
        }
       
        NotificationService.addNotify(this, message, 0);
        NotificationDialogActivity.showDialog(context, message);
        Log.i(TAG, "Show dialog");
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "GCMIntentService.onCreate()");
        super.onCreate();
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // The base class's answer decides whether the GCM library retries.
        return super.onRecoverableError(context, errorId);
    }

    @Override
    protected String[] getSenderIds(Context context) {
        // The base class registers with this list, which holds only the configured sender ID.
        String[] result = { AppSettings.getSenderID() };
        return result;
    }

}
