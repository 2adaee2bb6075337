/*
 * Generic paged search grid: the "bean" extra names a CommoditySearchManager class that supplies
 * the URL, request parameters, adapter, parsed list and item-click behaviour. The activity only
 * drives paging, pull-to-refresh and load-more around it, sending page and pageSize with every
 * request.
 */
package com.sylavik.innantong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.sylavik.innantong.R;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.search.CommoditySearchManager;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.ToastShow;
import com.sylavik.innantong.view.BaseGridView;
import com.sylavik.innantong.view.SwipeRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果，extra "bean" 为搜索管理类的类名
 */
public class SearchGridActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = SearchGridActivity.class.getSimpleName();
	private CommoditySearchManager manager;
	private BaseAdapter adapter;
	private SwipeRefreshLayout swipe_container;
	/**
	 * Next page to request; it advances only when a response adds items, so load-more repeats the
	 * same page after an empty or failed reply.
	 */
	private int page = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_grid);
		try {
			// The named class needs a public no-argument constructor; any lookup or instantiation
			// failure is rethrown and ends onCreate.
			manager = (CommoditySearchManager) Class.forName(getIntent().getStringExtra("bean")).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		initView();
		initData();
	}

	@Override
	protected void initView() {
		String keyword = getIntent().getStringExtra("keyword");
		setText(R.id.tv_title, TextUtils.isEmpty(keyword) ? "搜索" : keyword);
		setOnClick(R.id.btn_left, this);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				manager.clearList();
				page = 1;
				getSearchTask();
			}
		});
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more needs no bump: page already points past the last page that returned
				// items.
				getSearchTask();
			}
		});
		BaseGridView gridview = (BaseGridView) findViewById(R.id.gridview_shop);
		adapter = manager.getAdapter(context);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				manager.onItemClick(context, position);
			}
		});
	}

	@Override
	protected void initData() {
		// The progress dialog is used only for the first load; refresh and load-more rely on the
		// swipe indicators.
		showProgress();
		getSearchTask();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	private void getSearchTask() {
		// Parameters come from the manager and intent on every call, with page and pageSize added
		// last, overwriting any same-named keys.
		requesParam = manager.getParams(getIntent());
		requesParam.put("page", page + "");
		requesParam.put("pageSize", pageSize + "");
		httpManager.postAsyn(manager.getUrl(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetSearchTask(response);
			}
		}, requesParam, TAG);
	}

	protected void dealGetSearchTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				// addList's return is treated as the count added: pages 1 and 2 returning ten each
				// leave page at 3, an empty page 3 then shows the no-more-data toast and leaves
				// page at 3, and an empty first page shows nothing.
				if (manager.addList(obj.optString("data")) > 0) {
					page++;
				} else if (page != 1) {
					ToastShow.getInstance(context).show("没有更多数据");
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
		// Both indicators are stopped after every outcome, including parse failures, so neither
		// spinner stays on.
		swipe_container.setRefreshing(false);
		swipe_container.setLoading(false);
	}

	@Override
	protected void onDestroy() {
		httpManager.cancel(TAG);
		super.onDestroy();
	}
}
