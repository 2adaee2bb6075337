/*
 * Tests whether the whole string matches regex, so \d+ rejects a1.
 */
package com.sylavik.innantong.util;

import java.util.regex.Pattern;

/**
 * 正则匹配
 */
public class MatchUtil {

	public static boolean regStr(String regex, String s) {
		return Pattern.compile(regex).matcher(s).matches();
	}
}
