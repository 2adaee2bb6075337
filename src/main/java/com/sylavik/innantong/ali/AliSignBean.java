/*
 * Holds the order fields, all as text, that AliUtil.getNewOrderInfo writes into Alipay order text.
 */
package com.sylavik.innantong.ali;

/**
 * 支付宝支付信息
 */
public class AliSignBean {
	public String partner;
	public String seller_id;
	public String out_trade_no;
	public String subject;
	public String body;
	public String total_fee;
	public String notify_url;
}
