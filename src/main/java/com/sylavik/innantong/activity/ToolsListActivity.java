package com.sylavik.innantong.activity;

/**
 * 便民工具
 */
public class ToolsListActivity extends TitleActivity {
}
