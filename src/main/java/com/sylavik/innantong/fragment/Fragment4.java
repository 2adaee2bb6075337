/*
 * The "more" tab page: inflates its layout, sets the title text and hides the left title-bar
 * button. It loads no data.
 */
package com.sylavik.innantong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavik.innantong.R;

/**
 * 更多
 */
public class Fragment4 extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment4, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("更多");
		view.findViewById(R.id.btn_left).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}
}
