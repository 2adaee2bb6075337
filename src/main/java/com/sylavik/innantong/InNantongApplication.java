/*
 * Records the display width in pixels into a static field at process start, before any activity
 * runs.
 */
package com.sylavik.innantong;

import android.app.Application;

import com.sylavik.innantong.util.Save_Value_Static;

/**
 * 应用入口，记录屏幕宽度
 */
public class InNantongApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Save_Value_Static.mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}
}
