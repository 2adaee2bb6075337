/*
 * Flash-sale goods: a CommodityBean plus oldPrice, kept beside the inherited price.
 */
package com.sylavik.innantong.bean;

/**
 * 秒杀商品bean
 */
public class PanicCommodityBean extends CommodityBean {
	public double oldPrice;
}
