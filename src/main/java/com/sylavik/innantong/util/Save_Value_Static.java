/*
 * Holds the screen width in pixels, read by ViewSpotF1Adapter; it stays 0 until assigned.
 */
package com.sylavik.innantong.util;

/**
 * 全局静态值
 */
public class Save_Value_Static {
	public static int mScreenWidth;
}
