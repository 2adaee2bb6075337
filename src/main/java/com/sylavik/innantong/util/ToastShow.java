/*
 * One shared Toast helper. Each show cancels the previous toast, so a new message replaces the old
 * one at once instead of waiting in line.
 */
package com.sylavik.innantong.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例Toast
 */
public class ToastShow {

	private static ToastShow instance;
	private Context context;
	private Toast toast;

	private ToastShow(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ToastShow getInstance(Context context) {
		if (instance == null) {
			instance = new ToastShow(context);
		}
		// Rebinds to the latest caller's application context on every call.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void show(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void show(int resId) {
		show(context.getString(resId));
	}
}
