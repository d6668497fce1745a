/*
 * Registers the device with GCM and reports its push token to the user-setting server.
 * saveRegisterIdToServer packs the device ID and token into an UpdatePushTokenGCM.
 * updateGCMRegisterId queues that upload on one background thread. The public updateToServer
 * serializes the object to JSON and pairs it with the app token, and the private overload POSTs
 * both as form fields. getRegistrationId separately checks the device, manifest and Google account
 * before reading or requesting the GCM registration ID.
 */
package com.obmemex.android.notification.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.obmemex.android.notification.NotificationServiceSetting;
import com.obmemex.android.notification.configuration.AppSettings;
import com.obmemex.android.notification.usersetting.UpdatePushTokenGCM;
import com.obmemex.java.http.HttpRequest;
import com.obmemex.java.http.HttpResponse;
import com.obmemex.java.serialization.Serializer;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GCMRegistrationHelper {
    /**
     * The URL is fixed once when the class loads, so later changes to the server setting are not
     * picked up.
     */
    private static final String UPDATE_PUSH_MECHANISM_URL = AppSettings
            .getUserSettingServer() + "/UserSetting.jsws/UpdatePushMechanism";
    /**
     * A single worker thread runs uploads one at a time in the order queued, keeping network calls
     * off the caller's thread.
     */
    private static final Executor EXCUTOR = Executors
            .newSingleThreadExecutor();
    private static final String TAG = GCMRegistrationHelper.class.getName();

    /**
     * For update user setting push server
     * 
     * @param pushMechanism
     * @param appToken
     * @return true if the response code is 400 or above; false otherwise
     */
    private static boolean updateToServer(final String pushMechanism,
            final String appToken) {
        boolean responseFlag = false;
        HashMap<String, String> map = new HashMap<String, String>();
        System.out.println("Push >>> pushMechanism =" + pushMechanism);
        map.put("appToken", appToken);
        map.put("pushMechanism", pushMechanism);
        // Sends two form fields: the app token, and the pushMechanism JSON produced by the public
        // overload.
        HttpResponse hr = HttpRequest.requestUrl(
                UPDATE_PUSH_MECHANISM_URL, "POST", map, null);
        System.out.println("Update Push="
                + UPDATE_PUSH_MECHANISM_URL);
        System.out.println("updateToServer=" + pushMechanism);
        System.out.println("response Code =" + hr.getResponseCode());
        System.out.println("response Content =" + hr.getContent());

        // A response code of 400 or above yields true
        if ((hr.getResponseCode()) >= 400) {
            responseFlag = true;
        } else {
            responseFlag = false;
        }
        return responseFlag;
    }

    public static boolean updateToServer(UpdatePushTokenGCM uptg) {
        // The whole UpdatePushTokenGCM object travels as one JSON string in the pushMechanism
        // field.
        String pushMechanismJsonString = Serializer.serializeToJson(uptg);
        String appToken = NotificationServiceSetting.getAppToken();
        return updateToServer(pushMechanismJsonString, appToken);
    }

    /**
     * Returns true as soon as the task is queued, before the request runs; the result of
     * updateToServer is not passed back.
     */
    public static boolean updateGCMRegisterId(final UpdatePushTokenGCM uptg) {
        EXCUTOR.execute(new Runnable() {
            @Override
            public void run() {
                updateToServer(uptg);
            }
        });
        return true;
    }

    public static void saveRegisterIdToServer(Context context,
            String registrationId) {
        @SuppressWarnings("rawtypes")
        HashMap map = new HashMap();
        UpdatePushTokenGCM uptGcm = new UpdatePushTokenGCM();
        // The device ID comes from NotificationServiceSetting, and the token is the GCM
        // registration ID passed in.
        uptGcm.setDeviceID(NotificationServiceSetting.getDeviceInfo().getDeviceIdForPNS());
        uptGcm.setPushToken(registrationId);
        uptGcm.setTargetGateway("2");
        updateGCMRegisterId(uptGcm);

    }

    /**
     * Get the GCM Push registration ID
     * 
     * @param context
     *            - the context
     * @return the registration ID of your application, if the application is
     *         not registered, return the ID will be "".
     */
    public static String getRegistrationId(Context context) {
        // Starting from "" means any exception below, including a missing Google account, leaves
        // the result as "".
        String registrationId = "";
        try {
            // Check device
            GCMRegistrar.checkDevice(context);
            // Check application manifest
            GCMRegistrar.checkManifest(context);
            // Check google account
            checkGoogleAccount(context);

            if (context == null) {
                Log.e(TAG, "Context is null.");
            } else {
                registrationId = GCMRegistrar.getRegistrationId(context);
                if (registrationId.equals("")) {
                    Log.i(TAG,
                            "Send a request to google GCM server for register registration ID, SENDER_ID="
                                    + NotificationServiceSetting
                                    .getSenderId());
                    // register only sends the request, so the re-read below may still return ""
                    // until GCM delivers the ID.
                    GCMRegistrar.register(context, NotificationServiceSetting.getSenderId());
                    registrationId = GCMRegistrar.getRegistrationId(context);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Get registration ID error. " + e.getStackTrace());
        }
        return registrationId;
    }

    public static void checkGoogleAccount(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // FROYO is API 8 and ICE_CREAM_SANDWICH_MR1 is API 15, so only levels 8 through 14 are
        // checked; SDK 10 is checked, SDK 15 is not.
        if (Build.VERSION_CODES.FROYO <= sdkInt && sdkInt < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            boolean isGoogleAccount = isHasGoogleAccount(context);
            if (!isGoogleAccount) {
                Log.e(TAG, "Get the google account fail!");
                // getRegistrationId catches this exception and returns "".
                throw new RuntimeException("Get the google account fail!");
            }
        }
    }

    private static boolean isHasGoogleAccount(Context context) {
        // Counts only accounts of type "com.google"; other account types do not satisfy the check.
        Account[] accArray = AccountManager.get(context).getAccountsByType(
                "com.google");
        // At least one Google account is required
        return accArray.length >= 1;
    }
}
