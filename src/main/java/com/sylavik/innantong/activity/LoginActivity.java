/*
 * Signs a user in with phone number and password. A submit click runs checkInput, and only when it
 * passes does loginTask post the phone number and an MD5 hash of the password asynchronously. The
 * reply goes to dealLoginTask. On status 1 it stores the user id, phone, hashed password and
 * ticket in preferences, adds the ticket to the shared cookie store, and closes the screen. Two
 * other buttons open the registration and password-recovery screens.
 */
package com.sylavik.innantong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.innantong.R;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.MD5Util;
import com.sylavik.innantong.util.MatchUtil;
import com.sylavik.innantong.util.PreferenceUtil;
import com.sylavik.innantong.util.ToastShow;

import java.net.HttpCookie;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView btn_right2;
	private EditText et_phone, et_password;
	private TextView btn_forget;
	/**
	 * Passed to httpManager.cancel in onDestroy and used as the log tag.
	 */
	private final String TAG = "LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		httpManager = OkHttpClientManager.getInstance(context);
		initView();
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_forget).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		btn_right2 = (TextView) findViewById(R.id.btn_right2);
		// The header's second right button is shown and relabelled here as the registration entry.
		btn_right2.setVisibility(View.VISIBLE);
		btn_right2.setText("注册");
		btn_right2.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.btn_submit:
			if (checkInput()) {
				// 提交登录请求
				loginTask();
			}
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.btn_right2:
			intent = new Intent(this.context, RegActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_forget:
			intent = new Intent(this.context, ForgetActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Checks the fields in order and stops at the first failure, so one call shows at most one
	 * toast. Returns true only when every check passes.
	 */
	private boolean checkInput() {
		boolean mFlag = false;
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			ToastShow.getInstance(context).show("请输入手机号");
		} else if (!MatchUtil.regStr("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$", et_phone.getText().toString())) {
			ToastShow.getInstance(context).show("手机号格式错误");
		} else if (TextUtils.isEmpty(et_password.getText().toString())) {
			ToastShow.getInstance(context).show("请输入密码");
		} else if (et_password.getText().toString().length() < 6) {
			ToastShow.getInstance(context).show("请输入6-16位密码");
		} else {
			mFlag = true;
		}
		return mFlag;
	}

	private void loginTask() {
		// Both callbacks hide the progress indicator, so it clears whether the request fails or
		// returns.
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("username", et_phone.getText().toString());
		requesParam.put("password", MD5Util.md5(et_password.getText().toString()));
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/app/user/login.do", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				LogUtil.e(TAG, e.getMessage());
				ToastShow.getInstance(context).show(R.string.net_error);
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealLoginTask(response);
			}

		}, requesParam);
	}

	/**
	 * status and showMessage are read with opt calls, so missing keys give 0 and an empty string
	 * and fall to the failure branch. A non-JSON body, or status 1 without a data object, throws
	 * JSONException and shows the parse-error toast.
	 */
	protected void dealLoginTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show("登陆成功");
				JSONObject data = obj.getJSONObject("data");
				PreferenceUtil.writeStr(context, "uid", data.optString("userid"));
				PreferenceUtil.writeStr(context, "user_name", et_phone.getText().toString());
				PreferenceUtil.writeStr(context, "password", MD5Util.md5(et_password.getText().toString()));
				PreferenceUtil.writeStr(context, "ticket", data.optString("ticket"));
				// The ticket also goes straight into the shared cookie store. MainHolderActivity
				// only restores it from preferences when it is created.
				OkHttpClientManager.mPersistentCookieStore.add(null, new HttpCookie("ticket", data.optString("ticket")));
				finish();
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onDestroy() {
		httpManager.cancel(TAG);
		super.onDestroy();
	}

}
