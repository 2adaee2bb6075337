/*
 * Builds Alipay order text from an AliSignBean.
 */
package com.sylavik.innantong.ali;

/**
 * 支付宝订单信息
 */
public class AliUtil {

	/** 商户私钥（PKCS8），未配置 */
	public static final String private_key = "";

	public static String getNewOrderInfo(AliSignBean asb) {
		StringBuilder sb = new StringBuilder();
		// Each field is written as name="value", joined by &, with values inserted as given; the
		// fixed service, payment_type and charset pairs close the string. For example, partner P
		// and seller S begin partner="P"&seller_id="S".
		sb.append("partner=\"").append(asb.partner);
		sb.append("\"&seller_id=\"").append(asb.seller_id);
		sb.append("\"&out_trade_no=\"").append(asb.out_trade_no);
		sb.append("\"&subject=\"").append(asb.subject);
		sb.append("\"&body=\"").append(asb.body);
		sb.append("\"&total_fee=\"").append(asb.total_fee);
		sb.append("\"&notify_url=\"").append(asb.notify_url);
		sb.append("\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"");
		return sb.toString();
	}
}
