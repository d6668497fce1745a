/*
 * Holds process-wide state: the application context, the default shared preferences and the files
 * directory path, all set in onCreate and read through static getters. Static helpers on top of
 * these apply the stored language, read notification and accessibility settings, check
 * connectivity and delete directory trees on background threads. The static getters return null
 * until onCreate has run.
 */
package com.renverex.nwffmobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;

import com.renverex.nwffmobile.notification.LbsUserSetting;
import com.renverex.nwffmobile.notification.MyBroadcastReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Locale;

public class BaseApplication extends Application {

    private static Context _applicationContext;

    private static LbsUserSetting userSetting;
    private static SharedPreferences preferences;

    @Override
	public void onCreate() {
		super.onCreate();
        _applicationContext = getApplicationContext();
        // Preferences are stored before startNotification runs, because it reads the notification
        // flag through getSharedPreferences.
        preferences= PreferenceManager.getDefaultSharedPreferences(this);
        initFilesPath();
        MyBroadcastReceiver.startService(this);
        startNotification(this);
    }
    public static Context getContext() {
        return _applicationContext;
    }
    public static SharedPreferences getSharedPreferences() {
        return preferences;
    }
    public static boolean isTalkBackOn() {

        AccessibilityManager am = (AccessibilityManager)getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Both checks must pass: accessibility must be on and touch exploration enabled, which is
        // what a touch screen reader turns on.
        return am.isEnabled() && am.isTouchExplorationEnabled();
    }
    public static void startNotification(Context context){
        userSetting = new LbsUserSetting(context);
        // The push flag follows the stored isNotification preference and defaults to true when
        // none is saved.
        userSetting.setPushAlertOn(getSharedPreferences().getBoolean("isNotification", true));
        userSetting.save();
       Locale locale = new Locale(userSetting.getLanguage());
        // The user setting's language becomes the default Locale for this process.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
    }
    public static void stopNotification(Context context){
        // Does the same save as startNotification without the locale step, so the push flag is
        // still copied from the stored preference.
        userSetting = new LbsUserSetting(context);
        userSetting.setPushAlertOn(getSharedPreferences().getBoolean("isNotification", true));
        userSetting.save();

    }
    public static void setLang(){
        // With no stored isEnglish choice, the current resources locale decides, so the first run
        // keeps the device's language.
        final boolean isChecked =getSharedPreferences().getBoolean("isEnglish",isEnglish());
        final Resources resources = getContext().getResources();
     final Configuration config = resources.getConfiguration();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        if(isChecked){config.locale = Locale.ENGLISH;}else{config.locale = Locale.CHINESE;}
        // updateConfiguration changes the shared app Resources, so views inflated after this call
        // use the chosen language.
        resources.updateConfiguration(config, dm);
    }

    public static boolean isEnglish(){
        boolean isEnglish;
        Resources resources = getContext().getResources();
        Configuration config = resources.getConfiguration();
        // Only Chinese counts as not English, so a French locale, for example, gives true.
        if (config.locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            isEnglish = false;
        } else {
            isEnglish = true;
        }
        return  isEnglish;
    }
    public static String getLangString(){
        return  getContext().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage()) ? "cht" : "eng";
    }
    public static boolean haveNetworking(Activity activity)
    {
        boolean flag=false;
        ConnectivityManager con=(ConnectivityManager)activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A device without wifi or a mobile radio has no NetworkInfo of that type.
        NetworkInfo wifiInfo=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Connecting counts too, so a network that is still coming up is treated as available.
        boolean wifi=wifiInfo!=null && wifiInfo.isConnectedOrConnecting();
        boolean internet=mobileInfo!=null && mobileInfo.isConnectedOrConnecting();
        if(wifi|internet)
        {
            flag=true;
        }
        return flag;
    }

    private static String filesDir;

    private void initFilesPath()
    {

        filesDir = getFilesDir().getAbsolutePath();

        // Adds a trailing slash so relative names can be appended: /data/files becomes
        // /data/files/, and openFilesInputStream("a.txt") then reads /data/files/a.txt.
        if(filesDir != null && filesDir.length() > 0 && !filesDir.substring(filesDir.length()-1).equals("/"))
            filesDir += "/";
    }
    public static String getFilesPath()
    {
        return filesDir;
    }
    public static InputStream openFilesInputStream(String path)
            throws FileNotFoundException
    {
        return new FileInputStream(getFilesPath() + path);
    }
    public static Thread deleteDir(final File dir)
    {
        // Every call starts its own thread, and a directory's thread joins each child's thread in
        // turn, so the returned thread ends only after the whole tree is handled; callers may join
        // it to wait.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if(dir.isDirectory())
                {
                    File[] files = dir.listFiles();
                    // Each child is gone before the directory itself is deleted.
                    for(File f : files)
                    {
                        try {
                            deleteDir(f).join();
                        } catch (InterruptedException e) {
                            // If interrupted while waiting, the walk stops and this directory is
                            // left in place.
                            return;
                        }
                    }
                    dir.delete();
                }
                else
                    dir.delete();
            }
        });
        thread.start();
        return thread;
    }

}
