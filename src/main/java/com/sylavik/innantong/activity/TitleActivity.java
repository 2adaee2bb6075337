/*
 * Placeholder screen with a back button and a title taken from getTitle(); the many empty
 * subclasses use it as is, and subclasses override initData to fill content.
 */
package com.sylavik.innantong.activity;

import android.os.Bundle;
import android.view.View;

import com.sylavik.innantong.R;

/**
 * 只有标题栏的页面，标题取自清单中的label，左上角返回
 */
public class TitleActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setText(R.id.tv_title, getTitle().toString());
		setOnClick(R.id.btn_left, this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
