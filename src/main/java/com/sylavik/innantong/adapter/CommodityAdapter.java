/*
 * Binds products into item_commodity rows with a square picture sized from the stored screen
 * width, plus name and formatted price.
 */
package com.sylavik.innantong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
public class CommodityAdapter<T extends CommodityBean> extends BaseListAdapter<T> {

	public CommodityAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflate(R.layout.item_commodity, convertView, parent);
		CommodityBean cb = list.get(position);
		// Half of the screen width minus 30dp: on a 1080px screen where 30dp is 90px, (1080 - 90)
		// / 2 gives 495px per side.
		int size = (Save_Value_Static.mScreenWidth - WindowUtil.dp2px(context, 30)) / 2;
		ImageView img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
		// Width and height are written into the existing layout params on every bind, so recycled
		// rows also get the square size.
		img_pic.getLayoutParams().width = size;
		img_pic.getLayoutParams().height = size;
		Glide.with(context).load(cb.picUrl).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img_pic);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(cb.goodsName);
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + DoubleUtil.formatPrice(cb.price));
		return convertView;
	}
}
