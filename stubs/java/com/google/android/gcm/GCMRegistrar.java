// Stand-in for the com.google.android.gcm client library: checks pass, registering stores a local id.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /** The stored id, or "" when not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /** Registers at once: the id is made from the sender ids and the device id. */
    public static void register(Context context, String... senderIds) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) device = Build.MODEL;
        setRegistrationId(context, "reg-" + TextUtils.join(",", senderIds) + "-" + device);
    }

    /** Nothing here marks an id as sent to a server. */
    public static boolean isRegisteredOnServer(Context context) {
        return false;
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
