/*
 * Base for the app's plain activities: onCreate only stores the context and the client from
 * OkHttpClientManager.getInstance, and the subclasses shown call initView and initData themselves
 * after setContentView. It also keeps one lazily built progress dialog per activity, plus
 * shortcuts for setting text and click listeners by view id.
 */
package com.sylavik.innantong.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylavik.innantong.okhttp.OkHttpClientManager;

import java.util.Map;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {

	protected Context context;
	protected OkHttpClientManager httpManager;
	protected Map<String, String> requesParam;
	protected Intent intent;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		httpManager = OkHttpClientManager.getInstance(context);
	}

	protected abstract void initView();

	protected abstract void initData();

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		// Skipped while the activity is finishing, since its window may already be gone.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	protected void setOnClick(int id, View.OnClickListener listener) {
		findViewById(id).setOnClickListener(listener);
	}
}
