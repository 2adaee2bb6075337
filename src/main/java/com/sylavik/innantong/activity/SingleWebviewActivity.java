/*
 * Shows one web page described by the AdsBean extra "adb", with JavaScript on and the saved ticket
 * sent as a cookie.
 */
package com.sylavik.innantong.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.AdsBean;
import com.sylavik.innantong.util.Constant;
import com.sylavik.innantong.util.PreferenceUtil;

/**
 * 单个网页（每日抽奖、每日签到、支付宝网页支付）
 */
public class SingleWebviewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webview;
	private AdsBean adb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		adb = (AdsBean) getIntent().getSerializableExtra("adb");
		// The result is OK as soon as the screen opens, so the caller sees OK however the page
		// ends.
		setResult(RESULT_OK);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setText(R.id.tv_title, adb.title == null ? "" : adb.title);
		setOnClick(R.id.btn_left, this);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webview.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initData() {
		String url = Constant.url(adb.url);
		// The cookie is set before loadUrl so the first request already carries the ticket.
		CookieManager.getInstance().setCookie(url, "ticket=" + PreferenceUtil.readStr(context, "ticket"));
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
