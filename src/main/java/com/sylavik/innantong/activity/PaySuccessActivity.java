/*
 * Reuses the title-only screen and shows the amount from the totalprice extra in tv_content.
 */
package com.sylavik.innantong.activity;

import com.sylavik.innantong.R;

/**
 * 支付成功，显示支付金额
 */
public class PaySuccessActivity extends TitleActivity {

	@Override
	protected void initData() {
		setText(R.id.tv_content, "支付成功  ￥" + getIntent().getStringExtra("totalprice"));
	}
}
