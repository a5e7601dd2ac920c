package com.alririo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The application object. myApp gives the services a Context for the package name and version
 * they put into the "ua" parameter.
 */
public class MyApp extends Application {

	/**
	 * Set in onCreate, before any activity starts, and null until then.
	 */
	public static MyApp myApp;

	@Override
	public void onCreate() {
		super.onCreate();
		myApp = this;
		// Since API 11 Activity sends every <fragment> tag to the framework FragmentManager,
		// which cannot build the support fragments the layouts name, and support-v4 19.1.0 has
		// no Factory2 of its own. So each FragmentActivity's inflater hands "fragment" tags to
		// FragmentActivity.onCreateView, the support handler, before the layout is set.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
				if (!(activity instanceof FragmentActivity))
					return;
				final FragmentActivity fa = (FragmentActivity) activity;
				fa.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
					@Override
					public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
						// Any other tag returns null, so the inflater builds it the usual way.
						return "fragment".equals(name) ? fa.onCreateView(name, context, attrs) : null;
					}

					@Override
					public View onCreateView(String name, Context context, AttributeSet attrs) {
						// The one-argument form follows the same rule, with no parent.
						return onCreateView(null, name, context, attrs);
					}
				});
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Before Q the framework never calls onActivityPreCreated, so it runs here
				// instead. This runs inside Activity.onCreate, still before setContentView. The
				// check stops a second setFactory2 on Q and later, which LayoutInflater refuses
				// with an exception.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
					onActivityPreCreated(activity, savedInstanceState);
			}

			@Override
			public void onActivityStarted(Activity activity) {}

			@Override
			public void onActivityResumed(Activity activity) {}

			@Override
			public void onActivityPaused(Activity activity) {}

			@Override
			public void onActivityStopped(Activity activity) {}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			@Override
			public void onActivityDestroyed(Activity activity) {}
		});
	}
}
