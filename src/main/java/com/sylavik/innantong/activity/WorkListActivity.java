package com.sylavik.innantong.activity;

/**
 * 求职招聘
 */
public class WorkListActivity extends TitleActivity {
}
