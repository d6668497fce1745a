/*
 * Entry point opened from a tapped notification. It reads the NotificationMessage serialized under
 * the "message" extra and closes itself. It then opens ContactActivity when the message carries
 * arguments, or MainActivity flagged with "Newspush" otherwise.
 */
package com.renverex.nwffmobile.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obmemex.android.notification.NotificationMessage;
import com.renverex.nwffmobile.MainActivity;
import com.renverex.nwffmobile.pages.contact.ContactActivity;

public class RedirectActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the "message" extra, nothing is redirected and finish is not called.
		if (getIntent() != null && getIntent().hasExtra("message")) {
			NotificationMessage pushMessage = (NotificationMessage) getIntent()
					.getSerializableExtra("message");
			receiveNotificationRedirect(pushMessage);
		}
	}

	/*
	 * This function will be executed when notification is being selected e.g.
	 * pulled from notification bar
	 */
	private void receiveNotificationRedirect(NotificationMessage pushMessage) {
		if (pushMessage.getArguments() != null) {
			// finish only schedules this activity's removal, so the startActivity call that
			// follows still runs.
			finish();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ContactActivity.class);
			// NEW_TASK is needed to start from the application context; CLEAR_TOP removes
			// activities above an existing instance of the target.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			finish();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Newspush", true);
			startActivity(intent);
		}
	}
}
