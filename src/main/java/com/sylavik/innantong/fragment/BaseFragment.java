/*
 * Fragment base that routes lifecycle calls into two hooks. onAttach stores the host as context
 * and gets the shared OkHttpClientManager, onCreateView returns initView, and onActivityCreated
 * calls initData. So initView may use context, and initData runs once the views exist. It also
 * offers one reusable loading dialog, plus no-op refresh and back handlers for subclasses to
 * override.
 */
package com.sylavik.innantong.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavik.innantong.okhttp.OkHttpClientManager;

import java.util.Map;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	protected View view;
	protected Context context;
	protected OkHttpClientManager httpManager;
	protected Map<String, String> requesParam;
	protected Intent intent;
	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// getInstance also binds the cookie store to this context, which must happen before any
		// request.
		httpManager = OkHttpClientManager.getInstance(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData(Bundle savedInstanceState);

	/**
	 * 刷新数据
	 */
	public void refresh(Bundle savedInstanceState) {
	}

	/**
	 * 返回键处理，已处理返回true
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void showProgress() {
		// The dialog is created on first use and then reused, so repeated calls do not stack
		// dialogs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	public void hideProgress() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
