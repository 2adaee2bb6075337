/*
 * Groups cart lines under one company. cartList starts as an empty list rather than null, so
 * totals can iterate it directly.
 */
package com.sylavik.innantong.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车店铺bean
 */
public class ShopCarShopBean {
	public String companyId;
	public String companyName;
	public List<ShopCarCommodityBean> cartList = new ArrayList<ShopCarCommodityBean>();
}
