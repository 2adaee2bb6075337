/*
 * Base for adapters over a List kept by reference: count and items read it directly, so callers
 * change the list and then call notifyDataSetChanged.
 */
package com.sylavik.innantong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public BaseListAdapter(Context context, List<T> list) {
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

	/**
	 * 复用convertView，没有时加载布局
	 */
	protected View inflate(int layout, View convertView, ViewGroup parent) {
		// Passing parent without attaching lets the row's layout parameters come from the parent
		// type.
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
	}
}
