/*
 * Shop page showing the shop-news title, set after super so that initView displays it.
 */
package com.sylavik.innantong.fragment;

/**
 * 店铺动态
 */
public class ShopFragment4 extends ShopFragment1 {

	public ShopFragment4(String shopId) {
		super(shopId);
		title = "店铺动态";
	}
}
