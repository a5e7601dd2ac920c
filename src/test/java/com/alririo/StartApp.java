package com.alririo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric, its host here. It starts the replacement backend,
 * opens the launcher activity through the manifest (so the application class is created) and
 * prints what the screen shows. Not named like a test, so the suite leaves it out; the README's
 * start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity a = AppDriver.launch();
		AppDriver.idle();
		System.out.println("== " + a.getClass().getName());
		System.out.print(AppDriver.screen(a.getWindow().getDecorView()));
	}
}
