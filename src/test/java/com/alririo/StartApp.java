package com.alririo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app in Robolectric, its host here. It starts the replacement backend,
 * opens the launcher activity through the manifest (so the application class is created) and
 * prints what the screen shows. Not named like a test, so the suite leaves it out; the README's
 * start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * A test only so the Robolectric runner hosts it; it asserts nothing.
	 */
	@Test
	public void start() throws InterruptedException {
		Activity a = AppDriver.launch();
		// the launcher's update check answers on its own thread; give it a moment
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			// At most 100 rounds of 30 ms, about 3 seconds. After that it prints whatever is up.
			AppDriver.idle();
			Thread.sleep(30);
		}
		System.out.println("== " + a.getClass().getName());
		System.out.print(AppDriver.screen(a.getWindow().getDecorView()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed, so it is printed only while it still shows.
		if (d != null && d.isShowing()) {
			System.out.println("== dialog: " + shadowOf(d).getTitle());
			System.out.print(AppDriver.screen(d.getWindow().getDecorView()));
		}
	}
}
