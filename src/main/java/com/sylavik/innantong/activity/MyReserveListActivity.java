package com.sylavik.innantong.activity;

/**
 * 我的预约
 */
public class MyReserveListActivity extends TitleActivity {
}
