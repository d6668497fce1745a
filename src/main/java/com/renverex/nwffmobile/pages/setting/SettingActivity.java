/*
 * Settings screen that shows the app version, toggles language and push notifications, and lets
 * the user step the size of text inside text_container. Both switches are set from shared
 * preferences before their listeners are attached, and each change is written back at once. The
 * language switch ends the app by killing the process. The notification switch leaves the process
 * running and reports a change to LbsUserSetting only when the activity is destroyed.
 */
package com.renverex.nwffmobile.pages.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;
import com.renverex.nwffmobile.notification.LbsUserSetting;
import com.renverex.nwffmobile.widget.SwitchButton;

import java.util.Locale;

public class SettingActivity extends Activity
{

	TextView versionName;
	SwitchButton languageSwitch;
	SwitchButton notificationSwitch;
	boolean isLanguageChecked;
	/**
	 * Read at startup and never updated later; onDestroy compares the switch with it to detect a
	 * net change.
	 */
	boolean isNotificationChecked;
	/**
	 * Step count for the size buttons, kept between -1 and 2; it is not saved, so a new instance
	 * of this activity starts at 0 again.
	 */
	private int fontSizeScale = 0;
	private float increment;
	/** Bitmap use for background. */
	private Bitmap mBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);

		versionName = (TextView) findViewById(R.id.versionname);
		try
		{
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionName.setText(new StringBuilder(getResources().getString(R.string.version)).append(
					info.versionName).toString());
		}
		catch (Exception e)
		{
			// If the package lookup fails, the label keeps whatever text the layout gave it.
			Log.w("", "Invalid Version", e);
		}

		findViewById(R.id.header_return).setOnClickListener(new View.OnClickListener()
		{  
			public void onClick(View v)
			{
				finish();
			}
		});



		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 3;
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_bg, options);
		((ImageView) findViewById(R.id.bg_setting)).setImageBitmap(mBitmap);

		

		isLanguageChecked = BaseApplication.getSharedPreferences().getBoolean("isEnglish", BaseApplication.isEnglish());
		isNotificationChecked = BaseApplication.getSharedPreferences().getBoolean("isNotification", true);
		languageSwitch = (SwitchButton) findViewById(R.id.language_switch);
		notificationSwitch = (SwitchButton) findViewById(R.id.notification_switch);
		// setChecked runs before the listeners are attached, so these starting values trigger
		// neither listener and opening the screen does not kill the process.
		languageSwitch.setChecked(isLanguageChecked);
		notificationSwitch.setChecked(isNotificationChecked);

		languageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{

				// Change Locale/Language
				Resources res = getResources();
				Configuration conf = res.getConfiguration();
				DisplayMetrics dm = res.getDisplayMetrics();

				if (isChecked) 
				{
					conf.locale = Locale.ENGLISH;
				} 
				else 
				{
					conf.locale = Locale.CHINESE;
				}
				// Changes the locale of the shared Resources configuration, which later resource
				// lookups in this process use.
				res.updateConfiguration(conf, dm);

				SharedPreferences.Editor editor = BaseApplication.getSharedPreferences().edit();
				editor.putBoolean("isEnglish", isChecked);
				// commit writes synchronously, so the choice is on disk before the process is
				// killed below.
				editor.commit();

				// Activate locale/language change for the application
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});

		// The listener below runs only on later changes, so the accessibility text for the
		// starting state is set here.
		if(notificationSwitch.isChecked()) {
			notificationSwitch.setContentDescription(getResources().getString(R.string.Notification_push_content_on));
		}
		else {
			notificationSwitch.setContentDescription(getResources().getString(R.string.Notification_push_content_off));
		}

		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{

				if(isChecked)
				{
					notificationSwitch.setContentDescription(getResources().getString(R.string.Notification_push_content_on));
				}
				else 
				{
					notificationSwitch.setContentDescription(getResources().getString(R.string.Notification_push_content_off));
				}

				SharedPreferences.Editor editor = BaseApplication.getSharedPreferences().edit();
				editor.putBoolean("isNotification", isChecked);
				editor.commit();

			}
		});


		final ViewGroup vg = (ViewGroup) findViewById(R.id.text_container);
		findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (fontSizeScale > -1)
				{
					fontSizeScale--;
					for (int i = 0; i < vg.getChildCount(); i++)
					{
						ScaleTextView(vg, i, -increment);
					}
				}
			}
		});

		findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (fontSizeScale < 2)
				{
					fontSizeScale++;
					for (int i = 0; i < vg.getChildCount(); i++)
					{
						ScaleTextView(vg, i, increment);
					}
				}
			}
		});

	}

	@Override
	protected void onDestroy()
	{
		// Turning the switch on and then off again leaves it equal to the starting value, so
		// nothing is sent to LbsUserSetting.
		if(isNotificationChecked != notificationSwitch.isChecked()) {
			LbsUserSetting us = new LbsUserSetting(this);
			us.setPushAlertOn(notificationSwitch.isChecked());
			us.save();
		}
		
		if(mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
			mBitmap = null;
		}
		
		System.gc();
		super.onDestroy();
	}
	/**
	 * Adds increment pixels to each TextView under the given child and descends into nested
	 * LinearLayouts. Children inside any other kind of ViewGroup are left unchanged. Example: with
	 * an increment of 4, a 30 px label becomes 34 px.
	 */
	private void ScaleTextView(ViewGroup container, int index, float increment)
	{
		View v = container.getChildAt(index);
		if (v instanceof TextView)
		{
			TextView textView = (TextView) v;
			// getTextSize returns pixels, so the new size is also set in pixels to keep the units
			// consistent.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + increment);
		}
		else if (v instanceof LinearLayout)
		{
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++)
			{
				ScaleTextView(vg, i, increment);
			}
		}
	}
}
