/*
 * Generic option holding an id and a display name cname, both set at construction.
 */
package com.sylavik.innantong.bean;

/**
 * 通用选项bean
 */
public class GeneralBean {
	public String id;
	public String cname;

	public GeneralBean(String id, String cname) {
		this.id = id;
		this.cname = cname;
	}
}
