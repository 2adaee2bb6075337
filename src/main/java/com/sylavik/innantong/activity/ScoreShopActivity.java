package com.sylavik.innantong.activity;

/**
 * 积分商城
 */
public class ScoreShopActivity extends TitleActivity {
}
