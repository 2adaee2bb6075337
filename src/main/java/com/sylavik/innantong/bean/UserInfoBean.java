/*
 * User profile: nickname, avatar, integer score, and collect, voucher and resume values as
 * strings.
 */
package com.sylavik.innantong.bean;

/**
 * 用户信息bean
 */
public class UserInfoBean {
	public String nickname;
	public String head_img;
	public int score;
	public String collectCount;
	public String voucherCount;
	public String isResume;
}
