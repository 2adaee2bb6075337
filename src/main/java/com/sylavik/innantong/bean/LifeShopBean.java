/*
 * Local merchant record with name, address, picture and distance from the user, all kept as text.
 */
package com.sylavik.innantong.bean;

/**
 * 生活商家bean
 */
public class LifeShopBean {
	public String id;
	public String shopName;
	public String address;
	public String picUrl;
	public String userDistance;
}
