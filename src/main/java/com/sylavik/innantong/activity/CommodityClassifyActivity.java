/*
 * Loads the first-level goods categories, shows their names in a list and, on tap, opens
 * CommodityListActivity with that category and the companyId this screen received. gblist and the
 * adapter are filled together from one response, so a row position indexes both.
 */
package com.sylavik.innantong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.GeneralBean;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.ToastShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类，选择后进入该店铺该分类的商品列表
 */
public class CommodityClassifyActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = CommodityClassifyActivity.class.getSimpleName();
	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setText(R.id.tv_title, "商品分类");
		setOnClick(R.id.btn_left, this);
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new ArrayAdapter<String>(context, R.layout.item_classify, R.id.tv_name);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(context, CommodityListActivity.class);
				intent.putExtra("classifyId", gblist.get(position).id);
				intent.putExtra("classifyName", gblist.get(position).cname);
				// The companyId is only passed through from this activity's own intent; the
				// category request itself sends no parameters.
				intent.putExtra("companyId", getIntent().getStringExtra("companyId"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		getClassifyTask();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	private void getClassifyTask() {
		showProgress();
		requesParam = new HashMap<String, String>();
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/app/goods/classifyFirst.do", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				// Errors whose message is exactly "Socket closed" are logged but get no toast; any
				// other message, or a null message, shows the network error.
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetClassifyTask(response);
			}
		}, requesParam, TAG);
	}

	protected void dealGetClassifyTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// Status 1 is success; any other value, or a missing status read as 0, shows the
			// server's showMessage instead.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				gblist.clear();
				// getJSONArray throws if data is absent or not an array, which the catch below
				// turns into the parse-error toast.
				gblist.addAll(new Gson().fromJson(obj.getJSONArray("data").toString(),
						new TypeToken<ArrayList<GeneralBean>>() {
						}.getType()));
				// The adapter is rebuilt from gblist after it is refilled, keeping row N and
				// gblist entry N the same category.
				adapter.clear();
				for (GeneralBean gb : gblist) {
					adapter.add(gb.cname);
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
		// Cancels this screen's requests, which were posted with TAG, before teardown.
		httpManager.cancel(TAG);
		super.onDestroy();
	}
}
