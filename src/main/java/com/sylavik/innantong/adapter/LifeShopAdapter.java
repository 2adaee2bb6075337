/*
 * Binds each LifeShopBean into an item_lifeshop row: picture via Glide, then shop name, address
 * and the distance text as provided.
 */
package com.sylavik.innantong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.LifeShopBean;

import java.util.List;

/**
 * 生活商家适配器
 */
public class LifeShopAdapter extends BaseListAdapter<LifeShopBean> {

	public LifeShopAdapter(Context context, List<LifeShopBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflate(R.layout.item_lifeshop, convertView, parent);
		LifeShopBean lsb = list.get(position);
		// Glide loads into the row's image view, so a recycled row shows the placeholder until the
		// new shop's picture arrives, and the same icon on failure.
		Glide.with(context).load(lsb.picUrl).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading)
				.into((ImageView) convertView.findViewById(R.id.img_pic));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(lsb.shopName);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(lsb.address);
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(lsb.userDistance);
		return convertView;
	}
}
