package com.sylavik.innantong.activity;

/**
 * 个人资料
 */
public class UserInfoEditActivity extends TitleActivity {
}
