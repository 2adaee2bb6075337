package com.sylavik.innantong.activity;

/**
 * 申请退款
 */
public class RefundActivity extends TitleActivity {
}
