package com.sylavik.innantong.activity;

/**
 * 热点资讯
 */
public class HotInfoListActivity extends TitleActivity {
}
