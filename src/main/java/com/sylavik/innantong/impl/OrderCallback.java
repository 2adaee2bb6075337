/*
 * Order row actions, each given the row position: cancel, pay, check, comment and refund.
 */
package com.sylavik.innantong.impl;

/**
 * 订单操作回调
 */
public interface OrderCallback {
	void onCancel(int position);

	void onPay(int position);

	void onCheck(int position);

	void onComment(int position);

	void onRefund(int position);
}
