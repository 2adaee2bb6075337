package com.sylavik.innantong.activity;

/**
 * 团购
 */
public class GroupActivity extends TitleActivity {
}
