/*
 * One cart line: goods, owning company, unit price, quantity num, and whether the line is
 * selected.
 */
package com.sylavik.innantong.bean;

/**
 * 购物车商品bean
 */
public class ShopCarCommodityBean {
	public String id;
	public String goodsId;
	public String goodsName;
	public String companyId;
	public double price;
	public int num;
	public String picUrl;
	public boolean isSelect;
}
