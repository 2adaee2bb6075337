/*
 * Cart events: delete a line by its id, and report a new total price.
 */
package com.sylavik.innantong.impl;

/**
 * 购物车回调
 */
public interface ShopCarCallback {
	void onDelete(String id);

	void setPrice(double price);
}
