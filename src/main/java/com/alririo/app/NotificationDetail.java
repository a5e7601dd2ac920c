package com.alririo.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.R;

/**
 * One system message from the notification list. The list (getsystemmessage.php) gives each
 * message only an id, its title and a date, and no call fetches more by id, so the screen shows
 * the title it is started with under the extra "name".
 */
public class NotificationDetail extends BaseActivity {

	private ImageView ivLeftMenuBtn;
	private TextView tvNotificationName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationdetail);

		ivLeftMenuBtn = (ImageView) findViewById(R.id.ivLeftMenuBtn);
		tvNotificationName = (TextView) findViewById(R.id.tvNotificationName);
		// A missing extra gives null, which the TextView shows as an empty title.
		tvNotificationName.setText(getIntent().getStringExtra("name"));
		ivLeftMenuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left menu button only closes this screen.
				finish();
			}
		});
	}
}
