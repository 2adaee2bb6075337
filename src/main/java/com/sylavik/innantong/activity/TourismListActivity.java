package com.sylavik.innantong.activity;

/**
 * 旅游
 */
public class TourismListActivity extends TitleActivity {
}
