/*
 * Runs the home screen: buttons that open the app's sections, plus two background jobs started in
 * onCreate. One fetches the signboard JSON, builds a full-screen image dialog from it and
 * downloads the image on a separate thread, which hands the bitmap to the UI-thread handler to
 * show. The other reads remote app config, compares the installed version with the latest and
 * supported ones, and shows an optional or mandatory update dialog on the UI thread.
 */
package com.renverex.nwffmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.github.kevinsawicki.http.HttpRequest;
import com.renverex.nwffmobile.api.gson.SignboardResult;
import com.renverex.nwffmobile.pages.about.AboutMainActivity;
import com.renverex.nwffmobile.pages.contact.ContactActivity;
import com.renverex.nwffmobile.pages.fare.FareIndex;
import com.renverex.nwffmobile.pages.news.NewsMainActivity;
import com.renverex.nwffmobile.pages.pier.PierMainActivity;
import com.renverex.nwffmobile.pages.setting.SettingActivity;
import com.renverex.nwffmobile.pages.timetable.TimeTableIndex;
import com.renverex.nwffmobile.res.AppConfigHelper;
import com.renverex.nwffmobile.utils.ThreadPoolUtils;
import com.renverex.nwffmobile.widget.AspectRatioImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends Activity implements View.OnClickListener  {
	
	/**
	 * Request code for google play use.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Both are created in initImageDialog and used by the handler, which only receives a message
	 * after initImageDialog has set them.
	 */
	private Dialog imageDialog;
	private AspectRatioImageView img;
	private SignboardResult result;

	/**
	 * The handler is created during construction on the main thread, so handleMessage runs on the
	 * UI thread; message 0 carries the downloaded bitmap, which may be null.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					Bitmap bmp = (Bitmap) msg.obj;
					img.setImageBitmap(bmp);
					// A failed download leaves the dialog hidden.
					if (bmp != null) {
						imageDialog.show();
					}
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved language is applied before setContentView, so the layout is inflated with that
		// locale's strings.
		BaseApplication.setLang();
		// Main screen
		setContentView(R.layout.activity_main);
		this.findViewById(R.id.what_news_mod).setOnClickListener(this);
		this.findViewById(R.id.about_mod).setOnClickListener(this);
		this.findViewById(R.id.timetable_mod).setOnClickListener(this);
		this.findViewById(R.id.fare_mod).setOnClickListener(this);
		this.findViewById(R.id.pier_mod).setOnClickListener(this);
		this.findViewById(R.id.contact_mod).setOnClickListener(this);
		this.findViewById(R.id.setting).setOnClickListener(this);
		
		new SignboardResultTask().execute("");
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
                try {
                    // app.config
                    AppConfigHelper.readRemote(MainActivity.this);
                    Thread.sleep(1000);

                    final String latestVersion = AppConfigHelper.getConfig(AppConfigHelper.API_APP_LATEST_VERSION);
                    final String supportVersions = AppConfigHelper.getConfig(AppConfigHelper.API_APP_VERSION);
                    String link = AppConfigHelper.getConfig(AppConfigHelper.API_APP_UPDATE_LINK);
                    // An empty link falls back to the fixed site address.
                    final String updateUrl = TextUtils.isEmpty(link) ? "http://www.ferry.example/" : link;

                    // Without both version values the check is skipped and no dialog appears.
                    if (TextUtils.isEmpty(latestVersion) || TextUtils.isEmpty(supportVersions)) return;

                    // checkAppVersion builds dialogs, so it is posted back to the UI thread.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            checkAppVersion(latestVersion, supportVersions, updateUrl);
                        }
                    });

                } catch (Exception e) {
                    // Config or network failures are only logged, and the home screen stays
                    // usable.
                    e.printStackTrace();
                }
			}
			
		});
		
		// When started with a true Newspush extra, the news list opens on top and receives the
		// flag as false.
		if (getIntent() != null && getIntent().hasExtra("Newspush")
				&& getIntent().getBooleanExtra("Newspush", true)==true) {
			Intent intent = new Intent(this, NewsMainActivity.class);
			intent.putExtra("Newspush", false);
			startActivity(intent);
		}
	}
	@Override
	public void onBackPressed() {
		   // Back on the home screen ends the whole process instead of only finishing this
		   // activity.
		   android.os.Process.killProcess(android.os.Process.myPid());
           System.exit(0);
		super.onBackPressed();
	}

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.setting:
            {
                Intent i = new Intent(this, SettingActivity.class);
                startActivity(i);
                break;
            }
           case R.id.timetable_mod:
            {
                Intent i = new Intent(this, TimeTableIndex.class);
                startActivity(i);
                break;
            }
            case R.id.fare_mod:
            {
                Intent i = new Intent(this, FareIndex.class);
                startActivity(i);
                break;
            }
            case R.id.pier_mod:
            {
            	// The pier screen opens only when Google Play services is available.
            	if (checkPlayServices()) {
	                Intent i = new Intent(this, PierMainActivity.class);
	                startActivity(i);
            	}
                break;
            }
            case R.id.what_news_mod:
            {
                Intent i = new Intent(this, NewsMainActivity.class);
                startActivity(i);
                break;
            }
            case R.id.contact_mod:
            {
                Intent i = new Intent(this, ContactActivity.class);
                i.putExtra(Config.KEY_FOR_IM, 0);
                startActivity(i);
                break;
            }
            case R.id.about_mod:
            {
                Intent i = new Intent(this, AboutMainActivity.class);
                startActivity(i);
                break;
            }

        }

    }

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		// Returns true only for SUCCESS; a recoverable error shows the Play services error dialog
		// and still returns false, and any other error returns false with no dialog.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		boolean isSupported = false;
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				// Not support this device.
				isSupported = false;
			} 
		}
		else {
			isSupported = true;
		}
		return isSupported;
	}

    private void checkAppVersion(final String latestVersion, String suporVersions, final String updateUrl) {

        ComponentName comp = new ComponentName(this, getClass());
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);

            int thisVersionMain, thisVersionMinor, latestVersionMain, latestVersionMinor;

            // Both version names are read as main.minor and any third part is dropped: 2.3.1 gives
            // main 2 and minor 3, and a name with no dot, such as 3, gives minor 0.
            int thisVersionDotIdx = pInfo.versionName.indexOf(".");
            int latestVersionDotIdx = latestVersion.indexOf(".");

            if (thisVersionDotIdx > -1) {
                thisVersionMain = Integer.parseInt(pInfo.versionName.substring(0, thisVersionDotIdx));
                thisVersionMinor = Integer.parseInt(pInfo.versionName.substring(thisVersionDotIdx + 1).split("\\.")[0]);
            } else {
                thisVersionMain = Integer.parseInt(pInfo.versionName);
                thisVersionMinor = 0;
            }

            if (latestVersionDotIdx > -1) {
                latestVersionMain = Integer.parseInt(latestVersion.substring(0, latestVersionDotIdx));
                latestVersionMinor = Integer.parseInt(latestVersion.substring(latestVersionDotIdx + 1).split("\\.")[0]);
            } else {
                latestVersionMain = Integer.parseInt(latestVersion);
                latestVersionMinor = 0;
            }

            // An installed version at or above the latest needs no dialog: 2.3 against 2.3, or 3.0
            // against 2.9, returns here, while 2.2 against 2.3 continues.
            if (thisVersionMain > latestVersionMain || (thisVersionMain == latestVersionMain && thisVersionMinor >= latestVersionMinor))
                return;

            // Supported versions are a comma list matched against the full installed name with no
            // trimming, so 2.2 matches an entry of 2.2 but not one of " 2.2" or 2.2.0.
            String[] versions = suporVersions.split(",");

            for (String version : versions) {
                if (pInfo.versionName.equals(version)) {
                    // A supported but older version gets an optional prompt: update opens the link
                    // in a browser, and later just closes the prompt.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.app_name).setMessage(R.string.msg_app_update)
                            .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.update_nexttime, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                    // Returning here keeps the mandatory dialog below from also showing.
                    return;
                }
            }


            // An installed version missing from the supported list gets a dialog that cannot be
            // cancelled and has only the update button.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name).setMessage(R.string.msg_app_mandatory_update)
                    .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                            startActivity(intent);
                            // The home screen is finished after the browser is launched, so going
                            // back does not land on it.
                            MainActivity.this.finish();
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the signboard dialog around a fresh layout; it is not shown here but by the handler
     * once the image loads. Tapping the image asks for confirmation before opening url in a
     * browser, and the close button dismisses the dialog.
     */
    private void initImageDialog(final String image, final String url, final String altText) {
		View layout = this.getLayoutInflater().inflate(R.layout.home_page_dialog, null);
		img = (AspectRatioImageView) layout.findViewById(R.id.pic_dialog);
		layout.findViewById(
                R.id.close_dialog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
			}
		});
		// altText gives screen readers a description of the image.
		img.setContentDescription(altText);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MainActivity.this)
						.setTitle(R.string.app_name)
						.setMessage(R.string.news_website_content)
						.setPositiveButton(R.string.btn_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(url));
										startActivity(intent);
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});
		// The translucent no-title theme lets the dialog cover the screen with the home page
		// showing through.
		imageDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		imageDialog.setContentView(layout);
		// Network access is not allowed on the main thread, so the download runs on its own thread
		// and reports through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bmp = getURLimage(image);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bmp;
				System.out.println("000");
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Downloads and decodes one image, returning null on any exception or if the bytes do not
	 * decode; the connection is always disconnected in finally.
	 */
	public Bitmap getURLimage(String url) {
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		try {
			URL myurl = new URL(url);
			conn = (HttpURLConnection) myurl
					.openConnection();
			// Only the connect step is limited, to 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			InputStream is = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) conn.disconnect();
		}
		return bmp;
	}

	/**
	 * Runs the signboard request off the UI thread and opens the image dialog with the parsed
	 * result on the UI thread.
	 */
	private class SignboardResultTask extends
			AsyncTask<String, Void, SignboardResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SignboardResult doInBackground(String... params) {
			SignboardResult result = null;
			try {
				// url: the Advertisement API
				Gson gson = new Gson();
				// SIGNBOARD_API is a constant built once when Config loads, so its language and
				// random number stay the same for the life of the process.
				String url = Config.SIGNBOARD_API;
				HttpRequest request = HttpRequest.get(url);
				// A non-success status leaves result null, so no dialog is built.
				if (request.ok()) {
					String resString = request.body();
					// convert the resString to result.
					result = gson.fromJson(resString, SignboardResult.class);
				}
			} catch (RuntimeException e) {
				// Network and JSON errors from these libraries are RuntimeException subclasses, so
				// they end here and the task returns null.
				e.printStackTrace();
				if (MainActivity.this != null) {
					MainActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
								
						}
						
					});
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(SignboardResult result) {
			// A null result means no signboard and no dialog.
			if (result != null) {
				// initiate the image dialog.
				Log.v("imageUri", String.valueOf(result.androidImg));
				MainActivity.this.initImageDialog(result.androidImg, result.url, result.altText);
			}
			super.onPostExecute(result);
		}
	}
}
