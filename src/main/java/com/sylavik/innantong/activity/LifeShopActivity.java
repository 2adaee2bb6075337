package com.sylavik.innantong.activity;

/**
 * 生活服务
 */
public class LifeShopActivity extends TitleActivity {
}
