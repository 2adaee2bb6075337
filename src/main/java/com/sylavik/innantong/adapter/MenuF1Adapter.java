/*
 * Fixed eight-entry menu adapter backed by two parallel arrays of labels and drawable ids; it
 * needs no data source.
 */
package com.sylavik.innantong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.innantong.R;

/**
 * 首页菜单适配器，顺序与Fragment1的点击处理一致
 */
public class MenuF1Adapter extends BaseAdapter {

	private Context context;
	/**
	 * names and icons are paired by index, and getCount uses names.length, so both arrays must
	 * grow together or getView goes out of bounds.
	 */
	private String[] names = { "生活服务", "团购", "热点资讯", "旅游", "掌上商城", "房产信息", "求职招聘", "积分商城" };
	private int[] icons = { R.drawable.f1_menu1, R.drawable.f1_menu2, R.drawable.f1_menu3, R.drawable.f1_menu4,
			R.drawable.f1_menu5, R.drawable.f1_menu6, R.drawable.f1_menu7, R.drawable.f1_menu8 };

	public MenuF1Adapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		// The position is the id; the entries never change, so it stays stable.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation; both fields are then overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.img_menu)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.tv_menu)).setText(names[position]);
		return convertView;
	}
}
