/*
 * Carries one scenic spot's details as public string fields, including coordinates, price, opening
 * times and the user's distance; Fragment1 fills lists of it from JSON with Gson.
 */
package com.sylavik.innantong.bean;

/**
 * 旅游详情bean
 */
public class ViewSpotBean{
	public String id;
	public String createTime;
	public String updateTime;
	public String title;
	public String littleTitle;
	public String content;
	public String picUrl;
	public String commFiles;
	public String remark;
	public String address;
	public String latitude;
	public String longitude;
	public String phone;
	public String creator;
	public String areaCode;
	public String openTime;
	public String closeTime;
	public String price;
	public String isIndex;
	public String userDistance;

}
