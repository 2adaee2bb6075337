/*
 * Fetches one product by the id and mdf extras, then fills name, formatted price, picture and a
 * shop button from the returned CommodityBean. The shop button opens ShopHolderActivity with the
 * product's companyId and appears only after a successful load when isShowShop is not false.
 */
package com.sylavik.innantong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.CommodityBean;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.DoubleUtil;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.ToastShow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情，isShowShop为false时不显示店铺入口
 */
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = CommodityDetailActivity.class.getSimpleName();
	/**
	 * Null until a response with status 1 is parsed; the shop click handler reads it.
	 */
	private CommodityBean cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_detail);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setText(R.id.tv_title, "商品详情");
		setOnClick(R.id.btn_left, this);
		setOnClick(R.id.btn_shop, this);
		// Starting hidden keeps the shop click, which dereferences cb, unreachable before the
		// detail has loaded.
		findViewById(R.id.btn_shop).setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		getGoodsDetailTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.btn_shop:
			intent = new Intent(context, ShopHolderActivity.class);
			intent.putExtra("id", cb.companyId);
			startActivity(intent);
			break;
		}
	}

	private void getGoodsDetailTask() {
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("id", getIntent().getStringExtra("id"));
		requesParam.put("mdf", getIntent().getStringExtra("mdf"));
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/app/goods/goodsDetail.do", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				// As in the other screens, a message of exactly "Socket closed" is not toasted;
				// other errors are.
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetGoodsDetailTask(response);
			}
		}, requesParam, TAG);
	}

	protected void dealGetGoodsDetailTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				// getJSONObject throws if data is missing or not an object, reaching the
				// parse-error catch before any view is touched.
				cb = new Gson().fromJson(obj.getJSONObject("data").toString(), CommodityBean.class);
				setText(R.id.tv_name, cb.goodsName);
				setText(R.id.tv_price, "￥" + DoubleUtil.formatPrice(cb.price));
				setText(R.id.btn_shop, "进入店铺：" + cb.companyName);
				// The loading icon doubles as placeholder and error image, so a bad picUrl leaves
				// that icon in place.
				Glide.with(context).load(cb.picUrl).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading)
						.into((ImageView) findViewById(R.id.img_pic));
				// The extra defaults to true, so a caller must pass false explicitly to keep the
				// shop button hidden.
				if (getIntent().getBooleanExtra("isShowShop", true)) {
					findViewById(R.id.btn_shop).setVisibility(View.VISIBLE);
				}
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels this screen's TAG-tagged requests before teardown.
		httpManager.cancel(TAG);
		super.onDestroy();
	}
}
