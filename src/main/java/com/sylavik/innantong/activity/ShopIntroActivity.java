package com.sylavik.innantong.activity;

/**
 * 店铺简介
 */
public class ShopIntroActivity extends TitleActivity {
}
