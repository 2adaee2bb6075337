package com.sylavik.innantong.activity;

/**
 * 忘记密码
 */
public class ForgetActivity extends TitleActivity {
}
