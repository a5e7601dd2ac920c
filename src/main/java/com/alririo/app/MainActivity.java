/*
 * Runs the app's main screen. On creation it puts a room-status fragment in the content frame,
 * attaches a left sliding menu to the window, and registers itself as APPDATA.mainActivity and as
 * the push receiver's callback. A push then makes onReceivePush swap the content frame for a
 * notifications fragment. onDestroy clears both registrations only while they still point at this
 * instance.
 */
package com.alririo.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MotionEvent;
import android.view.View;

import com.alririo.R;
import com.alririo.frame.NotificationsCenterFragment;
import com.alririo.frame.RoomStatusFragment;
import com.alririo.push.MiotPushReceiver;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainActivity extends FragmentActivity implements MiotPushReceiver.PushCallbackListener{
	public SlidingMenu menu;
	public SlidingPaneLayout mSlidingPaneLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initUI();
		APPDATA.mainActivity = this;
		MiotPushReceiver.setPushCallbackListener(this);
	}

	@Override
	protected void onDestroy() {
		if (APPDATA.mainActivity == this) {
			APPDATA.mainActivity = null;
			MiotPushReceiver.setPushCallbackListener(null);
		}
		super.onDestroy();
	}

	private void initUI() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		RoomStatusFragment fragment = new RoomStatusFragment();
		View view = findViewById(R.id.content_frame);
		// The fragment added below also serves as the content frame's touch listener.
		view.setOnTouchListener(fragment);
		transaction.add(R.id.content_frame, fragment);
		transaction.commit();

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// Swipes on the content do not drag the menu open.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// SlidingMenu takes this width in pixels.
		menu.setBehindWidth(380);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xFF464646);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.layout_menu);
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			public void onOpened() {

			}

		});

		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {

			}
		});

	}
	
	// 不消费触摸事件
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onReceivePush(int type) {
		FragmentManager fragmentManager = APPDATA.mainActivity
				.getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Bundle data = new Bundle();
			// The push type reaches the fragment as its "position" argument.
			data.putInt("position", type);

		NotificationsCenterFragment f = new NotificationsCenterFragment();
		f.setArguments(data);
		transaction.replace(R.id.content_frame, f);
		// Lets the replace go through even after the activity state was saved, where a plain
		// commit would throw IllegalStateException; the change may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}
}
