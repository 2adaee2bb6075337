/*
 * Order record with status, total price, order number, pay method, shop and goods names, all kept
 * as strings.
 */
package com.sylavik.innantong.bean;

/**
 * 订单bean
 */
public class OrderBean {
	public String id;
	public String mdf;
	public String goodsMdf;
	public String status;
	public String totalprice;
	public String order_number;
	public String pay_method;
	public String company_name;
	public String goods_name;
}
