package com.sylavik.innantong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.ShopCarShopBean;
import com.sylavik.innantong.impl.ShopCarPayCallback;
import com.sylavik.innantong.util.DoubleUtil;

import java.util.List;

/**
 * 分店铺结算适配器
 */
public class ShopCarPayAdapter extends BaseAdapter {

	private Context context;
	private List<ShopCarShopBean> list;
	private ShopCarPayCallback callback;

	public ShopCarPayAdapter(Context context, List<ShopCarShopBean> list, ShopCarPayCallback callback) {
		this.context = context;
		this.list = list;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcar_pay, parent, false);
		}
		final ShopCarShopBean shop = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_shop)).setText(shop.companyName);
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + DoubleUtil.formatPrice(ShopCarListAdapter.getPrice(shop.cartList)));
		convertView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onPay(shop.companyId);
			}
		});
		return convertView;
	}
}
