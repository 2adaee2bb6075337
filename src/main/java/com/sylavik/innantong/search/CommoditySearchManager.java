/*
 * Supplies a goods search: the request address, filters taken from the page Intent, an adapter
 * over one shared result list, paging that appends parsed results, and a click that opens
 * CommodityDetailActivity. The address begins with Constant.SERVER, so Constant.url can redirect
 * it.
 */
package com.sylavik.innantong.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.innantong.activity.CommodityDetailActivity;
import com.sylavik.innantong.adapter.CommodityAdapter;
import com.sylavik.innantong.bean.CommodityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索：按关键字、分类、排序搜索商品
 */
public class CommoditySearchManager {

	/**
	 * The adapter from getAdapter wraps this same list, so clearList and addList change what it
	 * shows once it is notified.
	 */
	private List<CommodityBean> cbList = new ArrayList<CommodityBean>();

	public String getUrl() {
		return "http://203.0.113.10:8460/inNantong/app/goods/goodsList.do";
	}

	/**
	 * 搜索条件取自页面的extras，空的不传
	 */
	public Map<String, String> getParams(Intent intent) {
		Map<String, String> params = new HashMap<String, String>();
		// Only keyword, classifyId and sort are read, and empty ones are left out. For example,
		// keyword tea with no classifyId sends only keyword.
		for (String key : new String[] { "keyword", "classifyId", "sort" }) {
			if (!TextUtils.isEmpty(intent.getStringExtra(key))) {
				params.put(key, intent.getStringExtra(key));
			}
		}
		return params;
	}

	public BaseAdapter getAdapter(Context context) {
		return new CommodityAdapter<CommodityBean>(context, cbList);
	}

	public void clearList() {
		cbList.clear();
	}

	/**
	 * 解析一页结果并加入列表，返回本页数量
	 */
	public int addList(String data) throws JSONException {
		// optString gives "" when goods is missing, so that page adds nothing and returns 0.
		// Malformed JSON throws JSONException.
		String goods = new JSONObject(data).optString("goods");
		if (TextUtils.isEmpty(goods)) {
			return 0;
		}
		List<CommodityBean> list = new Gson().fromJson(goods, new TypeToken<ArrayList<CommodityBean>>() {
		}.getType());
		cbList.addAll(list);
		return list.size();
	}

	public void onItemClick(Context context, int position) {
		Intent intent = new Intent(context, CommodityDetailActivity.class);
		// position must index cbList, so it has to match the adapter's row order.
		intent.putExtra("mdf", cbList.get(position).mainGoodsMdf);
		intent.putExtra("id", cbList.get(position).id);
		context.startActivity(intent);
	}
}
