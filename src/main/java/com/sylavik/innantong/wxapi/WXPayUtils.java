/*
 * Builds a WeChat app-pay request and sends it from the constructor. It registers the app id and
 * fills PayReq with a 32-hex-digit random nonce and a Unix time in seconds. It then signs the six
 * fields with sign and hands the request to the WeChat client. sign joins the entries in map order
 * as k=v&, appends key=<key> and upper-cases MD5Util.md5 of the result.
 */
package com.sylavik.innantong.wxapi;

import android.content.Context;

import com.sylavik.innantong.util.MD5Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付：生成签名后的支付请求并调起微信
 */
public class WXPayUtils {

	public WXPayUtils(Context context, String notify_url, String out_trade_no, String total_fee, String key,
			String appid, String mch_id, String spbill_create_ip) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null, false);
		msgApi.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = mch_id;
		req.prepayId = out_trade_no;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// A TreeMap iterates its keys in ascending order, so sign sees appid, noncestr, package,
		// partnerid, prepayid, timestamp.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = sign(params, key);
		msgApi.sendReq(req);
	}

	/**
	 * 参数按名称排序后拼接，加上key做MD5，转大写
	 */
	public static String sign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		// Example: {a=1, b=2} with key k hashes the string a=1&b=2&key=k.
		sb.append("key=").append(key);
		return MD5Util.md5(sb.toString()).toUpperCase();
	}
}
