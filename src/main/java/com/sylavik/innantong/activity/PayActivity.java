/*
 * Read-only order confirmation: lists the cart items stored in Constant, one text row each, and
 * shows their total.
 */
package com.sylavik.innantong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sylavik.innantong.R;
import com.sylavik.innantong.adapter.ShopCarListAdapter;
import com.sylavik.innantong.bean.ShopCarCommodityBean;
import com.sylavik.innantong.util.Constant;
import com.sylavik.innantong.util.DoubleUtil;

import java.util.List;

/**
 * 结算：购物车中选中的商品及合计
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setText(R.id.tv_title, "确认订单");
		setOnClick(R.id.btn_left, this);
	}

	@Override
	protected void initData() {
		// Items come from the static holder rather than the intent, so they must be stored there
		// before this screen starts.
		List<ShopCarCommodityBean> list = Constant.getSccblist();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_classify, R.id.tv_name);
		for (ShopCarCommodityBean sccb : list) {
			// Each row reads as name, formatted unit price and quantity, reusing the category item
			// layout.
			adapter.add(sccb.goodsName + "  ￥" + DoubleUtil.formatPrice(sccb.price) + " x" + sccb.num);
		}
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		// The total is the sum of price times num, e.g. 12.5 x2 plus 3 x1 gives 28.0 before
		// formatting.
		setText(R.id.tv_price, "￥" + DoubleUtil.formatPrice(ShopCarListAdapter.getPrice(list)));
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
