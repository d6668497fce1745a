package com.renverex.nwffmobile.utils;

import android.util.Log;

import com.renverex.nwffmobile.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtils {

	private static final String UUID_FILE = "device_uuid.txt";
	private static String deviceUUID;

	private FileUtils() {
	}

	/**
	 * Writes data to out and closes it.
	 */
	public static void saveFile(byte[] data, OutputStream out) throws IOException {
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * A random UUID made on first use and kept in the app's files folder, so it stays the same
	 * across restarts.
	 */
	public static synchronized String getDeviceUUID() {
		if (deviceUUID == null) {
			File file = new File(BaseApplication.getFilesPath(), UUID_FILE);
			try {
				if (file.exists()) {
					deviceUUID = NetUtils.readInputStream(new FileInputStream(file), "UTF-8").trim();
				}
			} catch (IOException e) {
				Log.w(FileUtils.class.getSimpleName(), "Cannot read " + file, e);
			}
			if (deviceUUID == null || deviceUUID.length() == 0) {
				deviceUUID = UUID.randomUUID().toString();
				try {
					saveFile(deviceUUID.getBytes("UTF-8"), new FileOutputStream(file));
				} catch (IOException e) {
					Log.w(FileUtils.class.getSimpleName(), "Cannot write " + file, e);
				}
			}
		}
		return deviceUUID;
	}
}
