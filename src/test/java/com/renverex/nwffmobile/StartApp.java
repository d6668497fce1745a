/*
 * Builds the launcher activity under Robolectric against the stub servers and waits for a dialog
 * to show. It then prints every visible text and content description, and renders the main window
 * with any dialog's window drawn over it into one PNG. Nothing is asserted: a missing dialog is
 * only reported. The servers are stopped in the finally block, so an exception mid-run does not
 * leave them running.
 */
package com.renverex.nwffmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServers;

/**
 * The start (mvn -B test -Dtest=StartApp): brings up the stub servers, starts the Application and
 * the launcher activity, waits for the advert dialog, prints the screen's texts and saves
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServers.start();
		try {
			Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Dialog dialog = null;
			// Polls up to 200 rounds with 50 ms sleeps, about 10 seconds in all. Each round idles
			// the main looper first, so work posted from other threads runs before the latest
			// dialog is checked.
			for (int i = 0; i < 200 && dialog == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Dialog d = ShadowDialog.getLatestDialog();
				if (d != null && d.isShowing()) dialog = d;
				else Thread.sleep(50);
			}
			// One more idle after the loop runs anything that showing the dialog posted, before
			// any view is read or drawn.
			shadowOf(Looper.getMainLooper()).idle();
			View decor = main.getWindow().getDecorView();
			System.out.println("== Main screen");
			print(decor);
			// The bitmap takes the main decor's laid-out size. The dialog's decor is later drawn
			// onto the same canvas, so both land in one image with the dialog on top.
			Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			decor.draw(canvas);
			if (dialog != null) {
				System.out.println("== Dialog");
				print(dialog.getWindow().getDecorView());
				dialog.getWindow().getDecorView().draw(canvas);
			} else {
				System.out.println("== No dialog came");
			}
			File png = new File("target/start-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			StubServers.stop();
		}
	}

	/** Prints the text and content description of every shown view under v. */
	private static void print(View v) {
		// An invisible or gone view is skipped along with its whole subtree, so hidden children
		// never print.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty TextViews are left out. A description prints for any view, so a TextView that has
		// both prints two lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("text: " + ((TextView) v).getText());
		if (v.getContentDescription() != null) System.out.println("description: " + v.getContentDescription());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
