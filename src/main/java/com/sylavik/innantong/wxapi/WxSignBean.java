/*
 * Public fields mirroring WXPayUtils's constructor arguments, though total_fee is an int here.
 */
package com.sylavik.innantong.wxapi;

/**
 * 微信支付信息
 */
public class WxSignBean {
	public String appid;
	public String mch_id;
	public String key;
	public String notify_url;
	public String out_trade_no;
	public int total_fee;
	public String spbill_create_ip;
}
