package com.sylavik.innantong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.LifeShopBean;

import java.util.List;

/**
 * 生活商家适配器
 */
public class LifeShopAdapter extends BaseAdapter {

	private Context context;
	private List<LifeShopBean> list;

	public LifeShopAdapter(Context context, List<LifeShopBean> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lifeshop, parent, false);
		}
		LifeShopBean lsb = list.get(position);
		Glide.with(context).load(lsb.picUrl).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading)
				.into((ImageView) convertView.findViewById(R.id.img_pic));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(lsb.shopName);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(lsb.address);
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(lsb.userDistance);
		return convertView;
	}
}
