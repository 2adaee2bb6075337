/*
 * Fragment-capable counterpart of BaseActivity with the same context, client and progress dialog
 * setup, plus a login check against saved preferences. Its onCreate likewise leaves initView and
 * initData for subclasses to call.
 */
package com.sylavik.innantong.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.PreferenceUtil;

import java.util.Map;

/**
 * FragmentActivity基类
 */
public abstract class BaseFramgentActivity extends FragmentActivity {

	protected Context context;
	protected OkHttpClientManager httpManager;
	protected Map<String, String> requesParam;
	protected Intent intent;
	protected FragmentManager fm;
	protected FragmentTransaction ft;
	/**
	 * Created on the first showProgress call and reused afterwards; hideProgress does nothing
	 * until then.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		httpManager = OkHttpClientManager.getInstance(context);
	}

	protected abstract void initView();

	protected abstract void initData();

	/**
	 * 是否已登录
	 */
	public boolean isLogin() {
		// Login is judged only by a non-empty "uid" preference, so a null or empty value both
		// count as logged out.
		return !TextUtils.isEmpty(PreferenceUtil.readStr(context, "uid"));
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Throws if the id is not in the current content view, so call it after setContentView.
	 */
	protected void setOnClick(int id, View.OnClickListener listener) {
		findViewById(id).setOnClickListener(listener);
	}
}
