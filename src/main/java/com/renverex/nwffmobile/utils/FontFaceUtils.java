package com.renverex.nwffmobile.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the chat header, taken from the system fonts (the app ships no font files).
 */
public class FontFaceUtils {

	private FontFaceUtils() {
	}

	public static Typeface getBold(Context context) {
		return Typeface.create("sans-serif", Typeface.BOLD);
	}

	public static Typeface getRoman(Context context) {
		return Typeface.create("sans-serif", Typeface.NORMAL);
	}

	public static Typeface getBoldCondensed(Context context) {
		return Typeface.create("sans-serif-condensed", Typeface.BOLD);
	}
}
