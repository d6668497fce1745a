/*
 * Checks that a PLog.d call under the shipped config creates no debug log file in the app's files
 * folder.
 */
package com.obmemex.android.notification.log;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PLogTest {
	/** With the shipped config (appsetting.debug=false) a debug line writes no debug_log.txt. */
	@Test
	public void shippedConfigWritesNoDebugFile() {
		Application app = RuntimeEnvironment.getApplication();
		PLog.d(app, "PLogTest", "sailing list loaded");
		// getFileStreamPath only builds the path; exists() is what checks for the file.
		assertFalse(app.getFileStreamPath("debug_log.txt").exists());
	}
}
