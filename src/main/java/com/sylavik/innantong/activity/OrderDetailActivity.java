package com.sylavik.innantong.activity;

/**
 * 订单详情
 */
public class OrderDetailActivity extends TitleActivity {
}
