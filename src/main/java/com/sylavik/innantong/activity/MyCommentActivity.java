package com.sylavik.innantong.activity;

/**
 * 我的评价
 */
public class MyCommentActivity extends TitleActivity {
}
