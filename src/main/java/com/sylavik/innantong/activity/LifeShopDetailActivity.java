package com.sylavik.innantong.activity;

/**
 * 商家详情
 */
public class LifeShopDetailActivity extends TitleActivity {
}
