/*
 * Converts dp to pixels and hides the soft keyboard for an EditText.
 */
package com.sylavik.innantong.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 屏幕工具
 */
public class WindowUtil {

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 15dp at density 1.5 is 22.5 + 0.5, giving 23px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideSoftInputFromWindow(EditText et, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
