package com.sylavik.innantong.activity;

/**
 * 我的收藏
 */
public class MyCollectActivity extends TitleActivity {
}
