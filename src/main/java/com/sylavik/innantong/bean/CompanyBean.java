/*
 * Shop record with collect flag, contact, logo, name and fan count as text, plus an integer star
 * value.
 */
package com.sylavik.innantong.bean;

/**
 * 店铺bean
 */
public class CompanyBean {
	public String id;
	public String isCollect;
	public String classify_id;
	public String qq;
	public String logo_pic;
	public String company_name;
	public String fans_number;
	public int star;
}
