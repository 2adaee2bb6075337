/*
 * Shows one row per shop in the cart with the shop name, the total from
 * ShopCarListAdapter.getPrice over its cart lines (formatted to two decimals after "￥"), and a pay
 * button that passes the shop's companyId to the ShopCarPayCallback. Each shop is therefore
 * settled on its own.
 */
package com.sylavik.innantong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.ShopCarShopBean;
import com.sylavik.innantong.impl.ShopCarPayCallback;
import com.sylavik.innantong.util.DoubleUtil;

import java.util.List;

/**
 * 分店铺结算适配器
 */
public class ShopCarPayAdapter extends BaseListAdapter<ShopCarShopBean> {

	/**
	 * Receives every pay click directly, so it must not be null.
	 */
	private ShopCarPayCallback callback;

	public ShopCarPayAdapter(Context context, List<ShopCarShopBean> list, ShopCarPayCallback callback) {
		super(context, list);
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflate(R.layout.item_shopcar_pay, convertView, parent);
		final ShopCarShopBean shop = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_shop)).setText(shop.companyName);
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + DoubleUtil.formatPrice(ShopCarListAdapter.getPrice(shop.cartList)));
		// A fresh listener is set on every bind, so a recycled row's button pays for the shop it
		// now shows, not for the one it was built for.
		convertView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onPay(shop.companyId);
			}
		});
		return convertView;
	}
}
