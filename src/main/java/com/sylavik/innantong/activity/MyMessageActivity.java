package com.sylavik.innantong.activity;

/**
 * 我的消息
 */
public class MyMessageActivity extends TitleActivity {
}
