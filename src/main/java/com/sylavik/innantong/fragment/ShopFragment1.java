/*
 * Shop page that shows only a title text. Subclasses set title in their constructors, which run
 * before initView reads it, so each page shows its own label. shopId is kept for subclasses.
 */
package com.sylavik.innantong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavik.innantong.R;

/**
 * 店铺首页
 */
public class ShopFragment1 extends BaseFragment {

	protected String shopId;
	protected String title = "店铺首页";

	public ShopFragment1(String shopId) {
		this.shopId = shopId;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_shop, null);
		((TextView) view.findViewById(R.id.tv_content)).setText(title);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}
}
