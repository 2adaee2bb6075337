package com.sylavik.innantong.activity;

/**
 * 我的简历
 */
public class MyResumeEditActivity extends TitleActivity {
}
