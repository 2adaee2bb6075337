/*
 * Stand-in for WeChat's SDK (not served by any registry): WeChat's answer to a request.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	/** 0 paid, -2 cancelled */
	public int errCode;
}
