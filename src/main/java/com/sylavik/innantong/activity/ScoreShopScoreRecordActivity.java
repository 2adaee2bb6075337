package com.sylavik.innantong.activity;

/**
 * 积分记录
 */
public class ScoreShopScoreRecordActivity extends TitleActivity {
}
