/*
 * Reads and writes strings and ints in the "innantong" SharedPreferences file, saving each change
 * with a synchronous commit.
 */
package com.sylavik.innantong.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储
 */
public class PreferenceUtil {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("innantong", Context.MODE_PRIVATE);
	}

	public static void writeStr(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String readStr(Context context, String key) {
		// Missing keys read as "" for strings and 0 for ints, so a missing key cannot be told
		// apart from those values.
		return sp(context).getString(key, "");
	}

	public static void writeInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static int readInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void clear(Context context) {
		// Clears only this file; cookies in the "cookies" file remain.
		sp(context).edit().clear().commit();
	}
}
