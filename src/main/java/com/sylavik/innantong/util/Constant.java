/*
 * Global values: the server base address, city and GPS text, a classify list string, and a static
 * shared cart list.
 */
package com.sylavik.innantong.util;

import com.sylavik.innantong.bean.ShopCarCommodityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量
 */
public class Constant {

	/** 服务器地址；系统属性innantong.server设置时指向该地址 */
	public static final String SERVER = "http://203.0.113.10:8460";

	public static String deaultCity = "南通";
	public static String locationCity = "";
	public static String gpsX = "";
	public static String gpsY = "";
	public static String commodity_classify_list = "";

	private static List<ShopCarCommodityBean> sccblist = new ArrayList<ShopCarCommodityBean>();

	/**
	 * Returns the live list, so any caller that changes it changes the shared cart; setSccblist
	 * swaps the whole reference.
	 */
	public static List<ShopCarCommodityBean> getSccblist() {
		return sccblist;
	}

	public static void setSccblist(List<ShopCarCommodityBean> list) {
		sccblist = list;
	}

	public static String url(String url) {
		String server = System.getProperty("innantong.server");
		// Only URLs starting with SERVER are rewritten: SERVER + "/a.do" becomes the property
		// value + "/a.do".
		if (server != null && url.startsWith(SERVER)) {
			return server + url.substring(SERVER.length());
		}
		return url;
	}
}
