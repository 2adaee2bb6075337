package com.sylavik.innantong.activity;

/**
 * 景点详情
 */
public class ViewSpotDetailActivity extends TitleActivity {
}
