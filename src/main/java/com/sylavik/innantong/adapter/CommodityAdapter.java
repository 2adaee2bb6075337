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
import com.sylavik.innantong.bean.CommodityBean;
import com.sylavik.innantong.util.DoubleUtil;
import com.sylavik.innantong.util.Save_Value_Static;
import com.sylavik.innantong.util.WindowUtil;

import java.util.List;

/**
 * 商品列表适配器，图片宽高为半屏
 */
public class CommodityAdapter extends BaseAdapter {

	protected Context context;
	private List<? extends CommodityBean> list;

	public CommodityAdapter(Context context, List<? extends CommodityBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity, parent, false);
		}
		CommodityBean cb = list.get(position);
		int size = (Save_Value_Static.mScreenWidth - WindowUtil.dp2px(context, 30)) / 2;
		ImageView img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
		img_pic.getLayoutParams().width = size;
		img_pic.getLayoutParams().height = size;
		Glide.with(context).load(cb.picUrl).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img_pic);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(cb.goodsName);
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + DoubleUtil.formatPrice(cb.price));
		return convertView;
	}
}
