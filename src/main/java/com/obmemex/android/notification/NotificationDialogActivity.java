/*
 * Shows incoming notification messages as alert dialogs in a dedicated activity, waking the screen
 * and getting past the lock screen when needed. The static showDialog methods put messages into
 * the "messageList" extra and start the dialog class from NotificationServiceSetting. onCreate
 * then reads that list back, and the private showDialog(list) cancels an old dialog if the
 * configured limit is reached before building a dialog for the first message. Three static
 * collections, shared by every instance, track open dialogs, live instances and which dialog
 * belongs to which instance, so one View click or a last cancel closes them all through
 * destroyActivity.
 */
package com.obmemex.android.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.obmemex.android.notification.configuration.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationDialogActivity extends Activity {
	private static final String WAKELOCK_KEY = "PUSH_LIB";

	private static final String TAG = NotificationDialogActivity.class
			.getName();

	/**
	 * Open dialogs in creation order across every instance; index 0 is the oldest, and that is the
	 * one the limit check cancels first.
	 */
	private static ArrayList<Dialog> dialogActivityList = new ArrayList<Dialog>();

	/**
	 * Filled in onCreate and emptied by onDestroy or by destroyActivity, which finishes each
	 * entry.
	 */
	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * Lets onStop and onDestroy find this instance's own dialog among the shared ones.
	 */
	private static Map<Activity, Dialog> hashMapOfActivityDialog = new HashMap<Activity, Dialog>();

	private KeyguardManager.KeyguardLock kl;
	private Activity context;
	/**
	 * True only after this instance disabled the keyguard on the API 13-and-lower path, so the
	 * button and cancel handlers re-enable it only in that case.
	 */
	private boolean isDisableKeyguard = false;
	/**
	 * Set when the dialog goes over a lock screen while the screen is already on (API 14 and up);
	 * on API 16 and up the next onStop then clears the flag instead of finishing, so that one stop
	 * does not close the new dialog.
	 */
	private boolean isFirstStopEvent = false;

    public static void showDialog(Context context, NotificationMessage msg){
        ArrayList<NotificationMessage> list = new ArrayList<NotificationMessage>();
        list.add(msg);
        showDialog(context, list);
    }
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
	 * activity, such as a service or receiver; combined with MULTIPLE_TASK, each call can open
	 * another instance.
	 */
	public static void showDialog(Context context,
			ArrayList<NotificationMessage> msgList) {
		Bundle putBundle = new Bundle();
		putBundle.putSerializable("messageList", msgList);
        Intent dialogIntent = new Intent(context, NotificationServiceSetting.getDialogClass());
		dialogIntent.putExtras(putBundle);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(dialogIntent);
    }

	private void showDialog(final NotificationMessage message) {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("INFO");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// There are two lock-screen strategies: up to API 13 the keyguard itself is disabled, and
		// from API 14 the window is flagged to show over the lock, also keeping the screen on when
		// it was off.
		if (km.inKeyguardRestrictedInputMode()
				&& (!checkAndroidVersionIsHighThan13(this))) {
			System.out.println("test- kl.disableKeyguard();");
			kl.disableKeyguard();
			isDisableKeyguard = true;
		} else if (km.inKeyguardRestrictedInputMode()
				&& checkAndroidVersionIsHighThan13(this)) {

			if (pm.isScreenOn()) {
				isFirstStopEvent = true;
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		
		// A bright wake lock with ACQUIRE_CAUSES_WAKEUP switches the screen on whenever it is off
		// or locked; ON_AFTER_RELEASE is added only on API 16 and lower.
		if (!pm.isScreenOn() || km.inKeyguardRestrictedInputMode()) {
			PowerManager.WakeLock wakeLockTemp;
			if (checkAndroidVersionIsHighThan16(this)) {
				wakeLockTemp = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WAKELOCK_KEY);
			}else {
				wakeLockTemp = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, WAKELOCK_KEY);
			}
			final PowerManager.WakeLock wl = wakeLockTemp;
			wl.acquire();

			// keep the screen awake briefly, then let the wake lock go
			Thread timer = new Thread() {
				public void run() {
					try {
						sleep(1500);
					} catch (InterruptedException e) {
					} finally {
						// The release sits in finally, so the lock is let go after 1500 ms even if
						// the sleep is interrupted.
						wl.release();
					}
				};
			};
			timer.start();
		}
		
		AlertDialog.Builder builder;
		// Must match the check before show(): on the old locked path the dialog is built on the
		// base context and its window is typed as a system alert, so it can appear above the
		// keyguard.
		if (km != null && km.inKeyguardRestrictedInputMode()
				&& (!checkAndroidVersionIsHighThan13(this))) {
			builder = new AlertDialog.Builder(getBaseContext());
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(NotificationServiceSetting.getContentTitle());
		builder.setIcon(NotificationServiceSetting.getIcon());
		builder.setMessage(message.getContent());
		// The positive button carries the cancel label; after the optional listener runs,
		// dialog.cancel() fires the OnCancelListener below, which does the bookkeeping.
		builder.setPositiveButton(
				NotificationServiceSetting.getCancelBtnString(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (NotificationServiceSetting
								.getNotificationDialogOnCancelButtonClickListener() != null) {
							NotificationServiceSetting
									.getNotificationDialogOnCancelButtonClickListener()
									.onClick(context, message);
						}
						dialog.cancel();
					}
				});
		// The negative button carries the view label. It clears the status-bar notification by the
		// message's ID, then either hands off to the configured listener or opens the starting
		// class with the message and viewNotification=true. Finally it closes every tracked dialog
		// and activity.
		builder.setNegativeButton(NotificationServiceSetting.getViewBtnText(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "ViewBtn.onClick start");
						if (isDisableKeyguard) {
							kl.reenableKeyguard();
						}
						NotificationManager notificationManager = (NotificationManager) NotificationDialogActivity.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// A failure to cancel the notification is only printed, so the view action
						// still continues.
						try {
							notificationManager.cancel(message
									.getNotificationBarID());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (NotificationServiceSetting
								.getNotificationDialogOnViewButtonClickListener() != null) {
							NotificationServiceSetting
									.getNotificationDialogOnViewButtonClickListener()
									.onClick(context, message);
						} else {
							Bundle putBundle = new Bundle();
							putBundle.putBoolean("viewNotification", true);
							putBundle.putSerializable("message", message);
                            Intent intent = new Intent(context, NotificationServiceSetting
                                    .getStartingClass(context.getApplicationContext()));

							// CLEAR_TOP removes the activities above an existing instance of the
							// starting class instead of stacking a new one on top.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtras(putBundle);
							startActivity(intent);
						}
						destroyActivity();
						NotificationDialogActivity.this
								.overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
						Log.d(TAG, "ViewBtn.onClick end");
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface cancelDialog) {
				// Removes the dialog from the shared list. When that was the last dialog,
				// destroyActivity closes every tracked instance, and this instance finishes in
				// either case.
				if (isDisableKeyguard) {
					kl.reenableKeyguard();
				}
				cancelDialog.dismiss();
				if (dialogActivityList.size() > 0) {
					dialogActivityList.remove(cancelDialog);
				}
				if (dialogActivityList.size() <= 0) {
					destroyActivity();
				}
				NotificationDialogActivity.this.finish();
				NotificationDialogActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		AlertDialog dialog = builder.create();

		// The dialog is registered before show(), so even if show() throws, the entries exist and
		// onDestroy removes them.
		hashMapOfActivityDialog.put(this, dialog);

		dialogActivityList.add(dialog);
		try {
			if (km != null && km.inKeyguardRestrictedInputMode()
					&& !checkAndroidVersionIsHighThan13(this)) {
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			dialog.show();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	private void showDialog(ArrayList<NotificationMessage> msgList) {
		int showNum = NotificationServiceSetting.getShowDialogNum();    //-1 => no limit
		// -1 skips trimming and 0 returns without any dialog. Any other n cancels the single
		// oldest dialog once n or more are open. Example: with n=2 and two dialogs open, index 0
		// is cancelled and the new dialog brings the count back to 2.
		switch (showNum) {
		case -1:
			msgList.size();
			break;
		case 0:
			return;
		default:
			// posStart, posEnd and removeSize only feed the debug prints; they do not change which
			// dialog is cancelled.
			int posStart = Math.max(0, dialogActivityList.size() - showNum);
			int posEnd = msgList.size();
			System.out.println("posStart=" + posStart);
			System.out.println("posEnd=" + posEnd);
			System.out.println("Current Dialog Size=" + dialogActivityList.size());
			System.out.println("Display Size=" + (posEnd - posStart));
			int removeSize = Math.min(dialogActivityList.size(), posEnd - posStart);
			System.out.println("Remove Size=" + removeSize);

			if ((dialogActivityList.size() >= showNum)) {
				try {
					Dialog firstDialog = dialogActivityList.get(0);
					dialogActivityList.remove(0);
					firstDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Only the first message gets a dialog; an empty list throws here, and onCreate catches
		// it.
		showDialog(msgList.get(0));
	}

	@Override
	public void setTheme(int resid) {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm.isScreenOn() && !km.inKeyguardRestrictedInputMode()) {
			super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		} else {
			super.setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before showDialog runs because the button listeners pass it on.
		activities.add(this);
		context = this;
		if (AppSettings.IS_DEBUG) {
			Log.i("ShowNotificationDialog", "Dialog onCreate......starting");
		}
		if (!isFinishing()) {
			ArrayList<NotificationMessage> msgList = (ArrayList<NotificationMessage>) getIntent()
					.getExtras().getSerializable("messageList");
			// Any exception while showing, such as from an empty list, falls back to initializing
			// the settings and opening the starting class.
			try {
				showDialog(msgList);
			} catch (Exception e) {
				e.printStackTrace();
				NotificationServiceSetting.init(context);
				
                Intent intent = new Intent(context, NotificationServiceSetting
                        .getStartingClass(context.getApplicationContext()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}

		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("test- destroy");
		// onStop may finish this activity without cancelling its dialog, so both leave the lists here.
		activities.remove(this);
		// If this instance never registered a dialog, the map returns null, and removing null from
		// the list leaves the list unchanged.
		dialogActivityList.remove(hashMapOfActivityDialog.remove(this));
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	protected void destroyActivity() {
		// Returns early when this instance is already finishing, so a repeat call from the same
		// instance does nothing.
		if (this.isFinishing()) {
			return;
		}
		try {
			// Each dialog is cancelled inside its own try, so one failure does not stop the
			// others.
			for (int i = 0; i < dialogActivityList.size(); i++) {
				try {
					Dialog dialog = dialogActivityList.get(i);
					dialog.cancel();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			dialogActivityList.clear();
			int activities_size = activities.size();
			// Finishes every tracked instance, this one included, using the size read before the
			// loop.
			for (int i = 0; i < activities_size; i++) {
				System.out.println("test- finish activitys " + i);
				Activity activity = activities.get(i);
				try {
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (int i = activities_size - 1; i >= 0; i--) {
				try {
					activities.remove(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			activities.clear();
			hashMapOfActivityDialog.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onStop() {
		System.out.println("test- On stop! ");
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		System.out.println("test- Screen On=" + pm.isScreenOn()
				+ " keyguard=" + km.inKeyguardRestrictedInputMode());
		if (checkAndroidVersionIsNotLowwerThan16(this)) {
			if (pm.isScreenOn() && !isFirstStopEvent) {
				if (hashMapOfActivityDialog != null) {
					Dialog dialog = hashMapOfActivityDialog.get(this);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
				finish();
			}else {
				isFirstStopEvent = false;
			}
		} else {
			if (pm.isScreenOn()) {
				if (hashMapOfActivityDialog != null) {
					Dialog dialog = hashMapOfActivityDialog.get(this);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
				finish();
			}
		}
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@SuppressWarnings("deprecation")
	private void turnScreenBrightnessToOff(Activity activity) {
		PowerManager systemService = (PowerManager) getSystemService(Context.POWER_SERVICE);
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		params.screenBrightness = 0;
		activity.getWindow().setAttributes(params);
	}

	@SuppressWarnings("deprecation")
	private void turnScreenBrightnessToOn(Activity activity) {
		PowerManager systemService = (PowerManager) getSystemService(Context.POWER_SERVICE);
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		activity.getWindow().setAttributes(params);
	}

	/**
	 * True on API 14 and above; the context argument is not used.
	 */
	private boolean checkAndroidVersionIsHighThan13(Context context) {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	/**
	 * True on API 17 and above.
	 */
	private boolean checkAndroidVersionIsHighThan16(Context context) {
		int version = Build.VERSION.SDK_INT;
		System.out.println("test- version="+version);
		return version > Build.VERSION_CODES.JELLY_BEAN;
	}
	
	/**
	 * True on API 16 and above.
	 */
	private boolean checkAndroidVersionIsNotLowwerThan16(Context context) {
		int version = Build.VERSION.SDK_INT;
		System.out.println("test- version="+version);
		return version >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
