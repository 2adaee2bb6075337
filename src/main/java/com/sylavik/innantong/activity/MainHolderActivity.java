/*
 * Hosts four tab fragments in one container and tracks the device location. Checking a radio
 * button swaps in that tab's fragment. Tabs two to four are shown only while isLogin() is true;
 * otherwise the login screen opens and the previous tab is re-selected. A broadcast receiver turns
 * four action strings into fragment refreshes or a logout. A Baidu LocationClient writes the city
 * and coordinates into static fields of Constant, and onDestroy unregisters the receiver and stops
 * location.
 */
package com.sylavik.innantong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sylavik.innantong.R;
import com.sylavik.innantong.fragment.BaseFragment;
import com.sylavik.innantong.fragment.Fragment1;
import com.sylavik.innantong.fragment.Fragment2;
import com.sylavik.innantong.fragment.Fragment3;
import com.sylavik.innantong.fragment.Fragment4;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.Constant;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.PreferenceUtil;

import java.net.HttpCookie;

public class MainHolderActivity extends BaseFramgentActivity implements View.OnClickListener {
	private final String TAG = MainHolderActivity.class.getSimpleName();

	private RadioGroup radio_menu;
	private FrameLayout layout_main;
	/**
	 * Indexes 0 to 3 match tabs btn1 to btn4. initFragment creates each fragment once and every
	 * later switch reuses it.
	 */
	private BaseFragment[] fragmentArray = new BaseFragment[4];
	/**
	 * Id of the tab last actually shown, used to revert the selection when a protected tab is
	 * refused.
	 */
	private int mCheckId = R.id.btn1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		httpManager = OkHttpClientManager.getInstance(context);
		// Puts the stored login ticket back into the shared cookie store when this activity is
		// created. It is skipped when no ticket is saved.
		if (!TextUtils.isEmpty(PreferenceUtil.readStr(context, "ticket"))) {
			OkHttpClientManager.mPersistentCookieStore.add(null, new HttpCookie("ticket", PreferenceUtil.readStr(context, "ticket")));
		}
		initView();
		// 实例化LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		// 设置定位参数
		initLocation();
		// 启动
		mLocationClient.start();
		regsterReciver();
	}

	@Override
	protected void initView() {
		layout_main = (FrameLayout) findViewById(R.id.layout_main);
		radio_menu = (RadioGroup) findViewById(R.id.radio_menu);
		radio_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn1:
					// The visibility check stops a tab's fragment from being replaced with itself
					// when that tab is checked again, such as by the revert click.
					if (!fragmentArray[0].isVisible()) {// 不在前台显示
						ft = fm.beginTransaction();
						ft.replace(R.id.layout_main, fragmentArray[0], fragmentArray[0].getTag());
						ft.commit();
						mCheckId = R.id.btn1;
					}
					break;
				case R.id.btn2:
					if (isLogin()) {
						if (!fragmentArray[1].isVisible()) {// 不在前台显示
							ft = fm.beginTransaction();
							ft.replace(R.id.layout_main, fragmentArray[1], fragmentArray[1].getTag());
							ft.commit();
							mCheckId = R.id.btn2;
						}
					} else {
						// Not logged in: opens login and clicks the previously shown tab, which
						// checks it again so the selection moves back and mCheckId stays
						// unchanged.
						intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						((RadioButton) findViewById(mCheckId)).performClick();
					}
					break;
				case R.id.btn3:
					if (isLogin()) {
						if (!fragmentArray[2].isVisible()) {// 不在前台显示
							ft = fm.beginTransaction();
							ft.replace(R.id.layout_main, fragmentArray[2], fragmentArray[2].getTag());
							ft.commit();
							mCheckId = R.id.btn3;
						}
					} else {
						intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						((RadioButton) findViewById(mCheckId)).performClick();
					}
					break;
				case R.id.btn4:
					if (isLogin()) {
						if (!fragmentArray[3].isVisible()) {// 不在前台显示
							ft = fm.beginTransaction();
							ft.replace(R.id.layout_main, fragmentArray[3], fragmentArray[3].getTag());
							ft.commit();
							mCheckId = R.id.btn4;
							// Tab four refreshes only when it is switched in from another tab, not
							// when it is checked again while visible.
							fragmentArray[3].refresh(null);
						}
					} else {
						intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
						((RadioButton) findViewById(mCheckId)).performClick();
					}
					break;
				}
			}
		});
		// Fragments must exist before the first replace below. The listener reads fm, which is
		// assigned here before any user click can reach it.
		initFragment();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(R.id.layout_main, fragmentArray[0], fragmentArray[0].getTag());
		ft.commit();
	}

	private void initFragment() {
		fragmentArray[0] = new Fragment1();
		fragmentArray[1] = new Fragment2();
		fragmentArray[2] = new Fragment3();
		fragmentArray[3] = new Fragment4();
	}

	@Override
	protected void initData() {
	}

	private void regsterReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_f3");
		filter.addAction("exit_user");
		filter.addAction("refresh_userinfo");
		filter.addAction("order_submit_success");
		context.registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// refresh_f3 and order_submit_success both refresh fragment index 1. The second passes
			// a Bundle with a type entry so the fragment can tell them apart, while refresh_f3
			// passes null.
			if (intent.getAction().equals("refresh_f3")) {
				if (fragmentArray[1] != null)
					fragmentArray[1].refresh(null);
			}
			if (intent.getAction().equals("exit_user")) {
				logout();
			}
			if (intent.getAction().equals("refresh_userinfo")) {
				if (fragmentArray[2] != null)
					fragmentArray[2].refresh(null);
			}
			if (intent.getAction().equals("order_submit_success")) {
				if (fragmentArray[1] != null) {
					Bundle b = new Bundle();
					b.putString("type", "order_submit_success");
					fragmentArray[1].refresh(b);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Clears all preferences, including uid and ticket, and empties the cookie store. It then
	 * starts a new instance of this activity and finishes this one, so the tabs start over with no
	 * stored login.
	 */
	public void logout() {
		// 清除数据
		PreferenceUtil.clear(context);
		OkHttpClientManager.mPersistentCookieStore.removeAll();
		intent = new Intent(context, MainHolderActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	// ----------------------------------------------- 定位
	public LocationClient mLocationClient = null;
	/**
	 * Kept as one instance so the same object can be unregistered in onDestroy.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			LogUtil.e(TAG, "定位城市：" + location.getCity() + "\n定位经纬度:latitude = " + location.getLatitude() + "    longtitude = " + location.getLongitude());
			// The first fix, while locationCity is still empty, also refreshes tab one. Later
			// fixes only overwrite the shared values. gpsY holds the latitude and gpsX the
			// longitude, both as strings.
			if (TextUtils.isEmpty(Constant.locationCity)) {
				Constant.locationCity = location.getCity();
				Constant.gpsY = location.getLatitude() + "";
				Constant.gpsX = location.getLongitude() + "";
				fragmentArray[0].refresh(null);
			}
			Constant.gpsY = location.getLatitude() + "";
			Constant.gpsX = location.getLongitude() + "";
			Constant.locationCity = location.getCity();
		}

	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式

		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度

		// 1000 ms × 60 × 5 = 300000 ms between location requests.
		int span = 1000 * 60 * 5;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为5分钟

		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(false);
		option.setLocationNotify(false);
		option.setIsNeedLocationDescribe(false);
		option.setIsNeedLocationPoiList(false);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onBackPressed() {
		// If tab two is visible and its onBackPressed returns true, back is consumed. Otherwise
		// back on tabs two to four checks btn1, which runs the tab listener. Only on tab one does
		// the activity handle back normally.
		if (!(fragmentArray[1].isVisible() && fragmentArray[1].onBackPressed())) {
			if (fragmentArray[1].isVisible() || fragmentArray[2].isVisible()
					|| fragmentArray[3].isVisible()) {
				radio_menu.check(R.id.btn1);
			} else {
				super.onBackPressed();
			}
		}
	}

}
