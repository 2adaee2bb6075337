/*
 * Shop page showing the all-goods title, set after super so that initView displays it.
 */
package com.sylavik.innantong.fragment;

/**
 * 店铺全部商品
 */
public class ShopFragment2 extends ShopFragment1 {

	public ShopFragment2(String shopId) {
		super(shopId);
		title = "全部商品";
	}
}
