/*
 * Called by ShopCarPayAdapter with the companyId of the shop to be paid.
 */
package com.sylavik.innantong.impl;

/**
 * 购物车分店铺结算回调
 */
public interface ShopCarPayCallback {
	void onPay(String companyId);
}
