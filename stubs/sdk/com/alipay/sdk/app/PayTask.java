/*
 * Stand-in for Alipay's SDK (not served by any registry): billing is not rebuilt.
 * Every payment answers unpaid, as a user who cancels would (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
