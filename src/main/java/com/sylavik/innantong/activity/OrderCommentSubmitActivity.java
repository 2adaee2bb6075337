package com.sylavik.innantong.activity;

/**
 * 订单评价
 */
public class OrderCommentSubmitActivity extends TitleActivity {
}
