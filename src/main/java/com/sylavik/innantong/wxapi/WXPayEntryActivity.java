/*
 * Receives the WeChat payment result: onCreate hands the launching intent to the SDK, which
 * reports back through onResp, and then finishes the activity without showing anything. onResp
 * rebroadcasts only the error code, under the action wx_pay_result.
 */
package com.sylavik.innantong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：转发给我的订单（wx_pay_result）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("wx_pay_result");
		intent.putExtra("errCode", resp.errCode);
		sendBroadcast(intent);
	}
}
