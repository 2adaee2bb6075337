package com.sylavik.innantong.activity;

/**
 * 房产信息
 */
public class HouseInfoListActivity extends TitleActivity {
}
