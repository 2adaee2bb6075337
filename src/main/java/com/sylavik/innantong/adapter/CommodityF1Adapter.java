/*
 * Specializes the product grid adapter for PanicCommodityBean lists; all binding is inherited
 * unchanged from CommodityAdapter.
 */
package com.sylavik.innantong.adapter;

import android.content.Context;

import com.sylavik.innantong.bean.PanicCommodityBean;

import java.util.List;

/**
 * 首页秒杀商品适配器
 */
public class CommodityF1Adapter extends CommodityAdapter<PanicCommodityBean> {

	public CommodityF1Adapter(Context context, List<PanicCommodityBean> list) {
		super(context, list);
	}
}
