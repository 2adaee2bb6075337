package com.sylavik.innantong.activity;

/**
 * 注册
 */
public class RegActivity extends TitleActivity {
}
