/*
 * Formats a price to two decimals, rounding half up. Going through String.valueOf keeps 2.675
 * exact, giving 2.68, and 10 gives 10.00.
 */
package com.sylavik.innantong.util;

import java.math.BigDecimal;

/**
 * 价格格式化
 */
public class DoubleUtil {

	public static String formatPrice(double price) {
		return new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
}
