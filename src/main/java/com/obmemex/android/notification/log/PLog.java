/*
 * Writes debug messages, only when AppSettings.IS_DEBUG is true, both to logcat and as a
 * timestamped line appended to an app-private file opened in append mode.
 */
package com.obmemex.android.notification.log;

import android.content.Context;
import android.util.Log;

import com.obmemex.android.notification.configuration.AppSettings;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PLog {
	private static final boolean IS_DEBUG = AppSettings.IS_DEBUG;
	private static final boolean LOG_IN_FILE = true;
	private static final String LOG_FILE_NAME = "debug_log.txt";

	/**
	 * Writes a debug message to logcat and appends it to the private log file.
	 */
	public static void d(Context context, String tag, String content){

		if(IS_DEBUG){
			try {
				Log.d(tag, content);
				// Each file line is the local time in year/month/day hour:minute:second form, a
				// colon, the message and a newline.
				String line = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())
						+ ": " + content+"\n";
				FileOutputStream out;
				out = context.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND);
				try {
					out.write(line.getBytes());
					out.flush();
				} finally {
					// Closing in finally releases the file handle even when the write fails.
					out.close();
				}
			} 
			catch (Exception e) {
				// Failures to open or write the file go only to logcat and are not passed to the
				// caller.
				if(IS_DEBUG){
					Log.e(tag, e.toString());
				}

			}

		}
	}
}
