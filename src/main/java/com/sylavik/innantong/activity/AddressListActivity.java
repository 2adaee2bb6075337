package com.sylavik.innantong.activity;

/**
 * 收货地址
 */
public class AddressListActivity extends TitleActivity {
}
