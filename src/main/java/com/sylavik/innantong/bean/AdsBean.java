/*
 * A page url and its title, Serializable so the pair can be put in an Intent or Bundle.
 */
package com.sylavik.innantong.bean;

import java.io.Serializable;

/**
 * 广告/网页bean
 */
public class AdsBean implements Serializable {
	public String url;
	public String title;
}
