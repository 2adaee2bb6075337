/*
 * Goods record filled by Gson in CommoditySearchManager; on click, mainGoodsMdf and id are passed
 * to the detail page.
 */
package com.sylavik.innantong.bean;

/**
 * 商品bean
 */
public class CommodityBean {
	public String id;
	public String mainGoodsMdf;
	public String goodsName;
	public double price;
	public String picUrl;
	public String companyId;
	public String companyName;
}
